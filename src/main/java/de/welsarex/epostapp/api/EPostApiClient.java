/*
 * Single entry point to the backend's login, safe, imprint and mailbox services, returning results
 * as ServiceResult. Each service client is created lazily from one shared ServiceFactory. Creating
 * that factory hands this object to the OkHttp authenticator as its TokenRefresher and builds on
 * the injected Retrofit builder. Successful login and refresh responses are mapped and stored
 * under one fixed key in the configured token store, which hasScope reads back and logout removes.
 * The Lazy okHttpClient and retrofitBuilder must be injected before service calls or logout.
 * Imprint requests use a separate OkHttp client built without that authenticator.
 */
package de.welsarex.epostapp.api;

import dagger.Lazy;

import de.welsarex.crypto.content.BinaryContent;
import de.welsarex.epostapp.api.internal.ServerConfig;
import de.welsarex.epostapp.api.internal.ServiceFactory;
import de.welsarex.epostapp.api.internal.ServiceFactoryImpl;
import de.welsarex.epostapp.api.internal.converter.HtmlFileConverterFactory;
import de.welsarex.epostapp.api.internal.imprint.ImprintApiClient;
import de.welsarex.epostapp.api.internal.imprint.ImprintService;
import de.welsarex.epostapp.api.internal.login.LoginApiClient;
import de.welsarex.epostapp.api.internal.login.LoginService;
import de.welsarex.epostapp.api.internal.login.TokenResponseMapper;
import de.welsarex.epostapp.api.internal.mailbox.MailboxApiClientImpl;
import de.welsarex.epostapp.api.internal.mailbox.MailboxService;
import de.welsarex.epostapp.api.internal.safe.SafeApiClient;
import de.welsarex.epostapp.api.internal.safe.SafeService;
import de.welsarex.epostapp.api.login.TokenResponse;
import de.welsarex.epostapp.api.mailbox.MailboxApiClient;
import de.welsarex.epostapp.api.safe.DocTypeHint;
import de.welsarex.epostapp.api.safe.DocumentResponse;
import de.welsarex.epostapp.api.safe.MetaDataResponse;
import de.welsarex.epostapp.api.safe.Quota;
import de.welsarex.epostapp.api.safe.SafeSubFolder;
import de.welsarex.epostapp.net.http.HttpAuthentication;
import de.welsarex.epostapp.net.http.HttpBasicAuthentication;
import de.welsarex.epostapp.token.Scope;
import de.welsarex.epostapp.token.TokenAuthenticator;
import de.welsarex.epostapp.token.TokenInfo;
import de.welsarex.epostapp.token.TokenRefresher;
import de.welsarex.epostapp.token.TokenStore;
import de.welsarex.epostapp.token.UserCredentialStore;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

import org.immutables.value.Value;

import retrofit2.Response;
import retrofit2.Retrofit;

public class EPostApiClient implements IEPostApi, TokenRefresher {

	/**
	 * Fixed key, so the store holds one token at a time and each successful login or refresh
	 * overwrites it.
	 */
	private final String EPOST_API_TOKEN_KEY = "de.welsarex.epostapp";
	/**
	 * Static, so lazy client creation is serialized across all instances.
	 */
	private static final Object lock = new Object();

	private final Configuration config;
	private ServiceFactory serviceFactory;
	private ImprintApiClient imprintApiClient;
	private LoginApiClient loginApiClient;
	private SafeApiClient safeApiClient;
	private MailboxApiClient mailboxApiClient;
	/**
	 * Basic authentication built from the app credentials; it is handed to the login client.
	 */
	private final HttpAuthentication appCredentialsAuth;

	Lazy<OkHttpClient> okHttpClient;

	Lazy<Retrofit.Builder> retrofitBuilder;

	public EPostApiClient(Configuration config) {
		this.config = config;
		ApiCredentials c = config.credentials();
		// Requires config.credentials() to be non-null; the auth object is built once here.
		this.appCredentialsAuth = HttpBasicAuthentication.fromAppCredentials(
			c.devId(), c.appId(), c.clientSecret()
		);
	}

	EPostApiClient(Configuration config,
	               ServiceFactory serviceFactory) {
		this(config);
		// A supplied factory bypasses serviceFactory()'s lazy creation, so the authenticator is
		// not given this refresher on that path.
		this.serviceFactory = serviceFactory;
	}

	@Override
	public ServiceResult<TokenResponse> login(String scope, String username, String password) throws IOException {
		Response<TokenResponse> response = loginClient().login(username, password, scope);

		// The token is stored only when the response succeeded; the wrapped response is returned
		// in either case.
		updateToken(response, scope);

		return new ServiceResult<>(response);
	}

	@Override
	public ServiceResult<TokenResponse> login(String sessionKey, String scope) throws IOException {
		Response<TokenResponse> response = loginClient().login(sessionKey, scope);

		updateToken(response, scope);

		return new ServiceResult<>(response);
	}

	@Override
	public ServiceResult<TokenResponse> refreshToken(String refreshToken) throws IOException {
		Response<TokenResponse> response = loginClient().refreshToken(refreshToken);

		// Without a scope, null is passed to the mapper as the scope.
		updateToken(response);

		return new ServiceResult<>(response);
	}

	@Override
	public TokenInfo refreshToken(TokenInfo old) {
		ServiceResult<TokenResponse> result;
		try {
			// 1. Try to refresh with the existing token
			result = refreshToken(old.accessToken());
			// A successful refresh already stored the token through updateToken; the mapped copy
			// is returned to the authenticator.
			if (result.success) {
				return new TokenResponseMapper().map(result.contentObject);
			}

			// 2. Refreshing failed, try to login with the stored user credentials
			result = login(config.defaultScope(),
				config.userCredentialsStore().get().name(),
				config.userCredentialsStore().get().password()
			);
			// The fallback login reads the stored user name and password and stores the new token
			// with the default scope.
			if (result.success) {
				return new TokenResponseMapper().map(result.contentObject);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null is returned when both attempts fail or an IOException occurs.
		return null;
	}

	@Override
	public ServiceResult<String> logout(String tokenType) throws IOException {
		// Cancels every queued and running call on the shared dispatcher before the token is
		// removed; the logout request is issued afterwards, so it is not cancelled.
		okHttpClient.get().dispatcher().cancelAll();

		removeToken(tokenType);
		// Removing the token first means later requests in this client cannot read it from the
		// store.
		return new ServiceResult<>(loginClient().logout(tokenType));
	}

	public ServiceResult<String> imprint(String params) throws IOException {
		// Goes through the separate client without the token authenticator, not through
		// serviceFactory().
		return imprintClient().get(params);
	}

	@Override
	public ServiceResult<SafeSubFolder> folders() throws IOException {
		return new ServiceResult<>(safeClient().folders());
	}

	@Override
	public ServiceResult<BinaryContent> download(String param) throws IOException {
		return new ServiceResult<>(safeClient().download(param));
	}

	@Override
	public ServiceResult<DocumentResponse[]> documents(String path) throws IOException {
		return new ServiceResult<>(safeClient().documents(path));
	}

	@Override
	public ServiceResult<MetaDataResponse> uploadDocumentMetaData(String fileName, String fileUid, String path,
	                                                              DocTypeHint hint, Long size) throws IOException {
		return new ServiceResult<>(safeClient().uploadDocumentMetaData(fileName, fileUid, path, hint, size));
	}

	@Override
	public ServiceResult<BinaryContent> thumbnail(String path, int width, int height, String quality, String mimeType,
	                                              int timeOut) throws IOException {
		return new ServiceResult<>(safeClient().thumbnail(path, width, height, quality, mimeType, timeOut));
	}

	@Override
	public ServiceResult<Void> createFolder(String type, String path) throws IOException {
		return new ServiceResult<>(safeClient().createFolder(type, path));
	}

	@Override
	public ServiceResult<Void> deleteDocument(String path) throws IOException {
		return new ServiceResult<>(safeClient().deleteDocument(path));
	}

	@Override
	public ServiceResult<Void> deleteFolder(String type) throws IOException {
		return new ServiceResult<>(safeClient().deleteFolder(type));
	}

	@Override
	public ServiceResult<Void> moveDocument(String path, String newPath) throws IOException {
		return new ServiceResult<>(safeClient().moveDocument(path, newPath));
	}

	@Override
	public ServiceResult<Void> moveAndRenameDocument(String path, String newPath, String newName) throws IOException {
		// SafeApiClient takes the new name before the target folder.
		return new ServiceResult<>(safeClient().moveAndRenameDocument(path, newName, newPath));
	}

	@Override
	public ServiceResult<Void> renameFolder(String type, String newName) throws IOException {
		return new ServiceResult<>(safeClient().renameFolder(type, newName));
	}

	@Override
	public ServiceResult<Void> moveFolder(String type, String newPath) throws IOException {
		return new ServiceResult<>(safeClient().moveFolder(type, newPath));
	}

	@Override
	public ServiceResult<Void> renameDocument(String path, String newName) throws IOException {
		return new ServiceResult<>(safeClient().renameDocument(path, newName));
	}

	@Override
	public ServiceResult<Void> replaceDocument(String path, String fileUid, Long size) throws IOException {
		return new ServiceResult<>(safeClient().replaceDocument(path, fileUid, size));
	}

	@Override
	public ServiceResult<DocumentResponse> documentMetaData(String path) throws IOException {
		return new ServiceResult<>(safeClient().documentMetaData(path));
	}

	@Override
	public ServiceResult<Quota> quota() throws IOException {
		return new ServiceResult<>(safeClient().quota());
	}

	@Override
	public ServiceResult<Void> upload(File documentFile, String folderPath) throws IOException {
		return new ServiceResult<>(safeClient().upload(documentFile, folderPath));
	}

	private SafeApiClient safeClient() {
		if (this.safeApiClient == null) {
			synchronized (lock) {
				// The first use creates the shared ServiceFactory, which wires the authenticator.
				SafeService safeService = serviceFactory().safeService();
				this.safeApiClient = new SafeApiClient(safeService);
			}
		}

		return this.safeApiClient;
	}

	private ImprintApiClient imprintClient() {
		if (this.imprintApiClient == null) {
			synchronized (lock) {
				// Uses a factory built on its own OkHttp client rather than the injected one.
				ImprintService service = insecureServiceFactory().imprintService();
				this.imprintApiClient = new ImprintApiClient(service);
			}
		}

		return this.imprintApiClient;
	}

	private LoginApiClient loginClient() {
		if (this.loginApiClient == null) {
			synchronized (lock) {
				LoginService loginService = serviceFactory().loginService();
				// The login client receives the app's basic credentials in addition to the
				// service.
				this.loginApiClient = new LoginApiClient(loginService, appCredentialsAuth);
			}
		}

		return this.loginApiClient;
	}

	@Override
	public MailboxApiClient mailbox() {
		if (this.mailboxApiClient == null) {
			synchronized (lock) {
				MailboxService mailboxService = serviceFactory().mailboxService();
				this.mailboxApiClient = new MailboxApiClientImpl(mailboxService);
			}
		}

		return this.mailboxApiClient;
	}

	private ServiceFactory serviceFactory() {
		if (serviceFactory == null) {
			synchronized (lock) {
				// The injected client's authenticator must be a TokenAuthenticator, or the cast
				// throws ClassCastException; this client is handed to it as its TokenRefresher.
				TokenAuthenticator auth = (TokenAuthenticator) okHttpClient.get().authenticator();
				auth.tokenRefresher(this);

				serviceFactory = new ServiceFactoryImpl(serverConfig(),
					retrofitBuilder.get()
				);
			}
		}
		return serviceFactory;
	}

	private ServiceFactory insecureServiceFactory() {
		// A new factory and a new OkHttp client are built on each call; imprintClient calls this
		// only while its client is still null.
		return new ServiceFactoryImpl(serverConfig(),
			imprintRetrofitBuilder(imprintOkHttpClientClient())
		);
	}

	private OkHttpClient imprintOkHttpClientClient() {
		// Allows 60 seconds to connect and 10 minutes each to read and write.
		return new OkHttpClient.Builder()
			.connectTimeout(60, TimeUnit.SECONDS)
			.readTimeout(10, TimeUnit.MINUTES)
			.writeTimeout(10, TimeUnit.MINUTES)
			.hostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					// The host must start with the fixed prefix, compared in lower case, and must
					// also pass the platform's default verification; a valid certificate for any
					// other host is rejected.
					return hostname.toLowerCase().startsWith("www.imprint-host.example")
						&& HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
				}
			}).build();
	}

	private Retrofit.Builder imprintRetrofitBuilder(OkHttpClient okHttpClient) {
		return new Retrofit.Builder()
			.client(okHttpClient)
			.addConverterFactory(new HtmlFileConverterFactory());
	}

	private ServerConfig serverConfig() {
		String env = config.environment();
		// Prefixes are tested in this order, and the first match wins; a null environment throws
		// NullPointerException.
		if (env.startsWith("itu")) {
			return ServerConfig.ITU;
		}
		if (env.startsWith("mock")) {
			// Skips "mock" plus one separator character, e.g. "mock:local" gives "local"; "mock"
			// alone throws StringIndexOutOfBoundsException.
			return ServerConfig.buildMock(env.substring(5));
		}
		if (env.startsWith("fast")) {
			return ServerConfig.FAST;
		}
		if (env.startsWith("slow")) {
			return ServerConfig.SLOW;
		}

		// Any environment matching none of the prefixes uses the default server.
		return ServerConfig.DEFAULT;
	}

	private void updateToken(Response<TokenResponse> response) {
		updateToken(response, null);
	}

	private void updateToken(Response<TokenResponse> response, String scope) {
		// Unsuccessful responses leave the stored token untouched.
		if (!response.isSuccessful()) {
			return;
		}

		TokenResponseMapper mapper = new TokenResponseMapper();
		config.tokenStore().put(EPOST_API_TOKEN_KEY, mapper.map(response.body(), scope));
	}

	private void removeToken(String tokenType) {
		// Always removes the single entry under the fixed key.
		config.tokenStore().remove(EPOST_API_TOKEN_KEY);
	}

	/**
	 * Immutables generates the implementation, which supplies environment, default scope,
	 * credentials and the two stores.
	 */
	@Value.Immutable
	public interface Configuration {

		File cacheDir();

		String environment();

		String defaultScope();

		ApiCredentials credentials();

		TokenStore<String> tokenStore();

		UserCredentialStore userCredentialsStore();


	}

	@Override
	public boolean hasScope(Scope updateScope) {
		TokenInfo tokenInfo = config.tokenStore().get(EPOST_API_TOKEN_KEY);
		// Returns false when no token is stored.
		return tokenInfo != null && tokenInfo.hasScope(updateScope);
	}
}
