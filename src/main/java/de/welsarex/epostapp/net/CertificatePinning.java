package de.welsarex.epostapp.net;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.a.a_2;

public interface CertificatePinning {

    boolean pinCertificates();

    List<String> whiteList();

    @a_2
    String hostName();

    @a_2
    List<X509Certificate> getStoredCertificates(@a_2 String hostName);

    boolean verify(@a_2 X509Certificate certificate, @a_2 String hostName);

    @a_2
    KeyStore keyStore() throws IOException, KeyStoreException, NoSuchProviderException;
}
