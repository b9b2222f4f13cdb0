package de.welsarex.epostapp.api.mailbox.folder;

import de.welsarex.epostapp.core.model.PersonName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.immutables.value.Generated;

@Generated(from = "PostalAddress", generator = "Immutables")
@SuppressWarnings({"all"})
public final class ImmutablePostalAddress extends PostalAddress {
  private static final byte STAGE_INITIALIZING = -1;
  private static final byte STAGE_UNINITIALIZED = 0;
  private static final byte STAGE_INITIALIZED = 1;
  private transient volatile InitShim initShim = new InitShim();
  
  private final PersonName personName;
  private final String streetName;
  private final String houseNumber;
  private final String city;
  private final String zipCode;
  private final String postOfficeBox;
  private final String company;
  private final String title;
  private final String addressAddOn;

  private ImmutablePostalAddress(Builder builder) {
    if (builder.personName != null) {
      initShim.personName(builder.personName);
    }
    if (builder.streetName != null) {
      initShim.streetName(builder.streetName);
    }
    if (builder.houseNumber != null) {
      initShim.houseNumber(builder.houseNumber);
    }
    if (builder.city != null) {
      initShim.city(builder.city);
    }
    if (builder.zipCode != null) {
      initShim.zipCode(builder.zipCode);
    }
    if (builder.postOfficeBox != null) {
      initShim.postOfficeBox(builder.postOfficeBox);
    }
    if (builder.company != null) {
      initShim.company(builder.company);
    }
    if (builder.title != null) {
      initShim.title(builder.title);
    }
    if (builder.addressAddOn != null) {
      initShim.addressAddOn(builder.addressAddOn);
    }
    this.personName = initShim.personName();
    this.streetName = initShim.streetName();
    this.houseNumber = initShim.houseNumber();
    this.city = initShim.city();
    this.zipCode = initShim.zipCode();
    this.postOfficeBox = initShim.postOfficeBox();
    this.company = initShim.company();
    this.title = initShim.title();
    this.addressAddOn = initShim.addressAddOn();
    this.initShim = null;
  }

  @Override
  public PersonName personName() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.personName()
        : this.personName;
  }

  @Override
  public String streetName() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.streetName()
        : this.streetName;
  }

  @Override
  public String houseNumber() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.houseNumber()
        : this.houseNumber;
  }

  @Override
  public String city() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.city()
        : this.city;
  }

  @Override
  public String zipCode() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.zipCode()
        : this.zipCode;
  }

  @Override
  public String postOfficeBox() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.postOfficeBox()
        : this.postOfficeBox;
  }

  @Override
  public String company() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.company()
        : this.company;
  }

  @Override
  public String title() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.title()
        : this.title;
  }

  @Override
  public String addressAddOn() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.addressAddOn()
        : this.addressAddOn;
  }

  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutablePostalAddress
        && equalTo((ImmutablePostalAddress) another);
  }

  private boolean equalTo(ImmutablePostalAddress another) {
    return personName.equals(another.personName)
        && streetName.equals(another.streetName)
        && houseNumber.equals(another.houseNumber)
        && city.equals(another.city)
        && zipCode.equals(another.zipCode)
        && postOfficeBox.equals(another.postOfficeBox)
        && company.equals(another.company)
        && title.equals(another.title)
        && addressAddOn.equals(another.addressAddOn);
  }

  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + personName.hashCode();
    h += (h << 5) + streetName.hashCode();
    h += (h << 5) + houseNumber.hashCode();
    h += (h << 5) + city.hashCode();
    h += (h << 5) + zipCode.hashCode();
    h += (h << 5) + postOfficeBox.hashCode();
    h += (h << 5) + company.hashCode();
    h += (h << 5) + title.hashCode();
    h += (h << 5) + addressAddOn.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "PostalAddress{"
        + "personName=" + personName
        + ", streetName=" + streetName
        + ", houseNumber=" + houseNumber
        + ", city=" + city
        + ", zipCode=" + zipCode
        + ", postOfficeBox=" + postOfficeBox
        + ", company=" + company
        + ", title=" + title
        + ", addressAddOn=" + addressAddOn
        + "}";
  }

  public static Builder builder() {
    return new Builder();
  }

  @Generated(from = "PostalAddress", generator = "Immutables")
  @SuppressWarnings({"all"})
  public static final class Builder {
    private PersonName personName;
    private String streetName;
    private String houseNumber;
    private String city;
    private String zipCode;
    private String postOfficeBox;
    private String company;
    private String title;
    private String addressAddOn;

    private Builder() {
    }

    public final Builder from(PostalAddress instance) {
      Objects.requireNonNull(instance, "instance");
      personName(instance.personName());
      streetName(instance.streetName());
      houseNumber(instance.houseNumber());
      city(instance.city());
      zipCode(instance.zipCode());
      postOfficeBox(instance.postOfficeBox());
      company(instance.company());
      title(instance.title());
      addressAddOn(instance.addressAddOn());
      return this;
    }

    public final Builder personName(PersonName personName) {
      this.personName = Objects.requireNonNull(personName, "personName");
      return this;
    }

    public final Builder streetName(String streetName) {
      this.streetName = Objects.requireNonNull(streetName, "streetName");
      return this;
    }

    public final Builder houseNumber(String houseNumber) {
      this.houseNumber = Objects.requireNonNull(houseNumber, "houseNumber");
      return this;
    }

    public final Builder city(String city) {
      this.city = Objects.requireNonNull(city, "city");
      return this;
    }

    public final Builder zipCode(String zipCode) {
      this.zipCode = Objects.requireNonNull(zipCode, "zipCode");
      return this;
    }

    public final Builder postOfficeBox(String postOfficeBox) {
      this.postOfficeBox = Objects.requireNonNull(postOfficeBox, "postOfficeBox");
      return this;
    }

    public final Builder company(String company) {
      this.company = Objects.requireNonNull(company, "company");
      return this;
    }

    public final Builder title(String title) {
      this.title = Objects.requireNonNull(title, "title");
      return this;
    }

    public final Builder addressAddOn(String addressAddOn) {
      this.addressAddOn = Objects.requireNonNull(addressAddOn, "addressAddOn");
      return this;
    }

    public ImmutablePostalAddress build() {
      return new ImmutablePostalAddress(this);
    }
  }

  @Generated(from = "PostalAddress", generator = "Immutables")
  private final class InitShim {
    private byte personNameBuildStage = STAGE_UNINITIALIZED;
    private PersonName personName;

    PersonName personName() {
      if (personNameBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (personNameBuildStage == STAGE_UNINITIALIZED) {
        personNameBuildStage = STAGE_INITIALIZING;
        this.personName = Objects.requireNonNull(ImmutablePostalAddress.super.personName(), "personName");
        personNameBuildStage = STAGE_INITIALIZED;
      }
      return this.personName;
    }

    void personName(PersonName personName) {
      this.personName = personName;
      personNameBuildStage = STAGE_INITIALIZED;
    }

    private byte streetNameBuildStage = STAGE_UNINITIALIZED;
    private String streetName;

    String streetName() {
      if (streetNameBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (streetNameBuildStage == STAGE_UNINITIALIZED) {
        streetNameBuildStage = STAGE_INITIALIZING;
        this.streetName = Objects.requireNonNull(ImmutablePostalAddress.super.streetName(), "streetName");
        streetNameBuildStage = STAGE_INITIALIZED;
      }
      return this.streetName;
    }

    void streetName(String streetName) {
      this.streetName = streetName;
      streetNameBuildStage = STAGE_INITIALIZED;
    }

    private byte houseNumberBuildStage = STAGE_UNINITIALIZED;
    private String houseNumber;

    String houseNumber() {
      if (houseNumberBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (houseNumberBuildStage == STAGE_UNINITIALIZED) {
        houseNumberBuildStage = STAGE_INITIALIZING;
        this.houseNumber = Objects.requireNonNull(ImmutablePostalAddress.super.houseNumber(), "houseNumber");
        houseNumberBuildStage = STAGE_INITIALIZED;
      }
      return this.houseNumber;
    }

    void houseNumber(String houseNumber) {
      this.houseNumber = houseNumber;
      houseNumberBuildStage = STAGE_INITIALIZED;
    }

    private byte cityBuildStage = STAGE_UNINITIALIZED;
    private String city;

    String city() {
      if (cityBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (cityBuildStage == STAGE_UNINITIALIZED) {
        cityBuildStage = STAGE_INITIALIZING;
        this.city = Objects.requireNonNull(ImmutablePostalAddress.super.city(), "city");
        cityBuildStage = STAGE_INITIALIZED;
      }
      return this.city;
    }

    void city(String city) {
      this.city = city;
      cityBuildStage = STAGE_INITIALIZED;
    }

    private byte zipCodeBuildStage = STAGE_UNINITIALIZED;
    private String zipCode;

    String zipCode() {
      if (zipCodeBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (zipCodeBuildStage == STAGE_UNINITIALIZED) {
        zipCodeBuildStage = STAGE_INITIALIZING;
        this.zipCode = Objects.requireNonNull(ImmutablePostalAddress.super.zipCode(), "zipCode");
        zipCodeBuildStage = STAGE_INITIALIZED;
      }
      return this.zipCode;
    }

    void zipCode(String zipCode) {
      this.zipCode = zipCode;
      zipCodeBuildStage = STAGE_INITIALIZED;
    }

    private byte postOfficeBoxBuildStage = STAGE_UNINITIALIZED;
    private String postOfficeBox;

    String postOfficeBox() {
      if (postOfficeBoxBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (postOfficeBoxBuildStage == STAGE_UNINITIALIZED) {
        postOfficeBoxBuildStage = STAGE_INITIALIZING;
        this.postOfficeBox = Objects.requireNonNull(ImmutablePostalAddress.super.postOfficeBox(), "postOfficeBox");
        postOfficeBoxBuildStage = STAGE_INITIALIZED;
      }
      return this.postOfficeBox;
    }

    void postOfficeBox(String postOfficeBox) {
      this.postOfficeBox = postOfficeBox;
      postOfficeBoxBuildStage = STAGE_INITIALIZED;
    }

    private byte companyBuildStage = STAGE_UNINITIALIZED;
    private String company;

    String company() {
      if (companyBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (companyBuildStage == STAGE_UNINITIALIZED) {
        companyBuildStage = STAGE_INITIALIZING;
        this.company = Objects.requireNonNull(ImmutablePostalAddress.super.company(), "company");
        companyBuildStage = STAGE_INITIALIZED;
      }
      return this.company;
    }

    void company(String company) {
      this.company = company;
      companyBuildStage = STAGE_INITIALIZED;
    }

    private byte titleBuildStage = STAGE_UNINITIALIZED;
    private String title;

    String title() {
      if (titleBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (titleBuildStage == STAGE_UNINITIALIZED) {
        titleBuildStage = STAGE_INITIALIZING;
        this.title = Objects.requireNonNull(ImmutablePostalAddress.super.title(), "title");
        titleBuildStage = STAGE_INITIALIZED;
      }
      return this.title;
    }

    void title(String title) {
      this.title = title;
      titleBuildStage = STAGE_INITIALIZED;
    }

    private byte addressAddOnBuildStage = STAGE_UNINITIALIZED;
    private String addressAddOn;

    String addressAddOn() {
      if (addressAddOnBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (addressAddOnBuildStage == STAGE_UNINITIALIZED) {
        addressAddOnBuildStage = STAGE_INITIALIZING;
        this.addressAddOn = Objects.requireNonNull(ImmutablePostalAddress.super.addressAddOn(), "addressAddOn");
        addressAddOnBuildStage = STAGE_INITIALIZED;
      }
      return this.addressAddOn;
    }

    void addressAddOn(String addressAddOn) {
      this.addressAddOn = addressAddOn;
      addressAddOnBuildStage = STAGE_INITIALIZED;
    }

    private String formatInitCycleMessage() {
      List<String> attributes = new ArrayList<>();
      if (personNameBuildStage == STAGE_INITIALIZING) attributes.add("personName");
      if (streetNameBuildStage == STAGE_INITIALIZING) attributes.add("streetName");
      if (houseNumberBuildStage == STAGE_INITIALIZING) attributes.add("houseNumber");
      if (cityBuildStage == STAGE_INITIALIZING) attributes.add("city");
      if (zipCodeBuildStage == STAGE_INITIALIZING) attributes.add("zipCode");
      if (postOfficeBoxBuildStage == STAGE_INITIALIZING) attributes.add("postOfficeBox");
      if (companyBuildStage == STAGE_INITIALIZING) attributes.add("company");
      if (titleBuildStage == STAGE_INITIALIZING) attributes.add("title");
      if (addressAddOnBuildStage == STAGE_INITIALIZING) attributes.add("addressAddOn");
      return "Cannot build PostalAddress, attribute initializers form cycle " + attributes;
    }
  }
}
