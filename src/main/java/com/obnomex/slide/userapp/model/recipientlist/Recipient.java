/*
 * Serializable model of one recipient in the recipient list, holding two kinds of state. Fields
 * with @Expose and @SerializedName are bound to response keys such as recipient_alias, bank_info,
 * collection_info and remittance_profile. The rest (avatar, userid, sortLetters, photoUri,
 * typeUser and the selection, section and country flags) carry no annotation and are set through
 * setters. Each accessor reads or writes exactly one field, with no validation or derived values.
 * The nested CollectionInfo and RemittanceProfile are Serializable themselves, so they can be
 * written together with a Recipient.
 */
package com.obnomex.slide.userapp.model.recipientlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.newuserlogin.ProfileImageUrl;

import java.io.Serializable;
import java.util.List;

public class Recipient implements Serializable {
	/**
	 * Fixed stream version id; altering it breaks deserialization of Recipient objects written
	 * earlier, which then fails with InvalidClassException.
	 */
	private static final long serialVersionUID = -2330051681099803945L;
	/**
	 * String constant equal to the simple class name; nothing in this class reads it.
	 */
	public static final String OBJ_NAME = "Recipient";
	
    /**
     * Default value given to typeUser, so a Recipient whose typeUser was never set reports this
     * string.
     */
    public static final String TYPE_FRIEND = "SLIDE Friend";
    
    public static final String TYPE_CONTACT = "Phone Contact";
    /**
     * Unlike the two constants above, these three are lower-case, snake-case values. Compare them
     * with equals, not ==, since strings parsed from JSON are distinct instances.
     */
    public static final String TYPE_NEW_RECIPIENT = "non_member";
    public static final String TYPE_SLIDEFRIEND_KYC="kyc";
    public static final String TYPE_SLIDEFRIEND_NON_KYC="non_kyc";
    @Expose
    @SerializedName("id")
    private String id;
    
    @Expose
    @SerializedName("recipient_alias")
    private String alias;

    @Expose
    @SerializedName("recipient_dialing_code")
    private String dialing_code;

    @Expose
    @SerializedName("recipient_mobile_number")
    private String mobile_number;
    
    @Expose
    @SerializedName("flag_image_url")
    private String flag_image_url;
    
    /**
     * Has no annotation and no accessor in this class. The residing_country_code key binds to the
     * String field further down, not to this one.
     */
    private Object residingCountryCode;
    
    /**
     * The photo_image_url key is read into ProfileImageUrl, a class from the newuserlogin package,
     * while recipient_profile_image_url goes to this package's RecipientProfileImageUrl. The two
     * are separate fields.
     */
    @Expose
    @SerializedName("photo_image_url")
    private ProfileImageUrl profileImageUrl;
    
    @Expose
    @SerializedName("recipient_profile_image_url")
    private RecipientProfileImageUrl recipientProfileImageUrl;

    @Expose
    @SerializedName("recipient_type")
    private String type;
    
    @Expose
    @SerializedName("recipient_user_profile_id")
    private String recipient_user_profile_id;

    @Expose
    @SerializedName("full_name")
    private String full_name;

    @Expose
    @SerializedName("residing_address")
    private String residing_address;

    @Expose
    @SerializedName("residing_country_code")
    private String residing_country_code;
    
    @Expose
    @SerializedName("residing_province_code")
    private String residing_province_code;
    
    @Expose
    @SerializedName("residing_city_code")
    private String residing_city_code;
    
    @Expose
    @SerializedName("residing_postal_code")
    private String residing_postal_code;
    
    @Expose
    @SerializedName("relationship_to_sender")
    private String relationship_tosender;

    @Expose
    @SerializedName("nationality")
    private String nationality;

    /**
     * The JSON key id_type maps to identification_type, and id_number and id_type_id below
     * likewise map to longer Java names. Search by the annotation string when tracing a response
     * key.
     */
    @Expose
    @SerializedName("id_type")
    private String identification_type;

    @Expose
    @SerializedName("id_number")
    private String identification_no;
    
    @Expose
    @SerializedName("id_type_id")
    private String identification_type_id;
    
    @Expose
    @SerializedName("relationship_to_sender_id")
    private String relationship_tosender_id;
    
    @Expose
    @SerializedName("nationality_id")
    private String nationality_id;
    
    /**
     * Primitive int, so a missing status_code reads as 0, which cannot be told apart from an
     * explicit zero.
     */
    @Expose
    @SerializedName("status_code")
    private int status_code;

    @Expose
    @SerializedName("payment_code")
    private String payment_code;
    
    @Expose
    @SerializedName("remittance_purpose")
    private String remittance_purpose;
    
    @Expose
    @SerializedName("remittance_purpose_id")
    private String remittance_purpose_id;
    
    @Expose
    @SerializedName("last_name")
    private String last_name;
    

    
    @Expose
    @SerializedName("income_source")
    private String income_source;
    
    @Expose
    @SerializedName("income_source_id")
    private String income_source_id;

    @Expose
    @SerializedName("transaction_id")
    private String transaction_id;
    
    /**
     * Null when the response carries no bank_info object.
     */
    @Expose
    @SerializedName("bank_info")
    private BankInfo bankInfo;
    
    /**
     * Starts false, and Gson keeps that value when new_recipient is absent, because it builds the
     * object through the no-argument constructor, which runs this initializer.
     */
    @Expose
    @SerializedName("new_recipient")
    private boolean isNewRecipient =false;
    
    /**
     * These three plain fields have no JSON binding annotation. userid is distinct from id and is
     * written only by setUserID, not by setId.
     */
    private String avatar;
    private String userid;
    private String sortLetters;
    
    /**
     * Null, not an empty list, when collection_info is absent; check before iterating.
     */
    @Expose
    @SerializedName("collection_info")
    private List<CollectionInfo> collectionInfo = null;
    
    /**
     * Plain flags with no JSON annotation; each starts false and changes only through its setter.
     */
    private boolean removable = false;
    private boolean showInactive = false;
    
    private boolean isSelected = false;

    public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public boolean isRemovable() {
		return removable;
	}

	public void setRemovable(boolean removable) {
		this.removable = removable;
	}

	public boolean isShowInactive() {
		return showInactive;
	}

	public void setShowInactive(boolean showInactive) {
		this.showInactive = showInactive;
	}

	/**
	 * Starts null and has no JSON annotation, so it is set only through setPhotoUri.
	 */
	private String photoUri;
    
    
	public String getPhotoUri() {
		return photoUri;
	}

	public void setPhotoUri(String photoUri) {
		this.photoUri = photoUri;
	}

	public String getTypeUser() {
		return typeUser;
	}

	public void setTypeUser(String typeUser) {
		this.typeUser = typeUser;
	}
	
	/**
	 * Field initializers run in textual order before any constructor body, so declaring this after
	 * its accessors still gives every new Recipient TYPE_FRIEND.
	 */
	private String typeUser = TYPE_FRIEND;

    /**
     * Starts true, unlike the other flags. It is public as well as wrapped by accessors, so code
     * may change it either way. The method isSameCurrentCountry() shares the field's name, which
     * Java allows because fields and methods have separate namespaces.
     */
    public boolean isSameCurrentCountry = true;
	/**
	 * Starts false; like isSameCurrentCountry, it is public and has no JSON annotation.
	 */
	public boolean iAlreadyHavePlusInFrontMobileNo = false;
	
	public boolean isSameCurrentCountry() {
		return isSameCurrentCountry;
	}

	public void setSameCurrentCountry(boolean isSameCurrentCountry) {
		this.isSameCurrentCountry = isSameCurrentCountry;
	}

	public boolean isiAlreadyHavePlusInFrontMobileNo() {
		return iAlreadyHavePlusInFrontMobileNo;
	}

	public void setiAlreadyHavePlusInFrontMobileNo(
			boolean iAlreadyHavePlusInFrontMobileNo) {
		this.iAlreadyHavePlusInFrontMobileNo = iAlreadyHavePlusInFrontMobileNo;
	}

	public void setRecipientProfileImageUrl(RecipientProfileImageUrl recipientProfileImageUrl) {
		this.recipientProfileImageUrl = recipientProfileImageUrl;
	}

    public RecipientProfileImageUrl getRecipientProfileImageUrl() {
        return recipientProfileImageUrl;
    }

    /**
     * Starts false and, like the other plain flags, is not a response field; it is toggled only by
     * setSection.
     */
    private boolean isSection = false;	
    public boolean isSection() {
		return isSection;
	}

	public void setSection(boolean isSection) {
		this.isSection = isSection;
	}
	
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDialing_code() {
        return dialing_code;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDialing_code(String dialing_code) {
        this.dialing_code = dialing_code;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setProfileImageUrl(ProfileImageUrl profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

	/**
	 * Returns userid, which stays null until setUserID runs, since it has no JSON annotation.
	 */
	public String getUserID() {
		return userid;
	}

    /**
     * Writes userid, not id; the parameter name id refers only to the argument.
     */
    public void setUserID(String id) {
    	this.userid = id;
    }

	public String getFull_name() {
		return full_name;
	}


	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	public String getResiding_address() {
		return residing_address;
	}


	public void setResiding_address(String residing_address) {
		this.residing_address = residing_address;
	}
	
	public String getResiding_country_code() {
		return residing_country_code;
	}


	public void setResiding_country_code(String residing_country_code) {
		this.residing_country_code = residing_country_code;
	}

	public String getResiding_province_code() {
		return residing_province_code;
	}


	public void setResiding_province_code(String residing_province_code) {
		this.residing_province_code = residing_province_code;
	}


	public String getResiding_city_code() {
		return residing_city_code;
	}


	public void setResiding_city_code(String residing_city_code) {
		this.residing_city_code = residing_city_code;
	}


	public String getResiding_postal_code() {
		return residing_postal_code;
	}


	public void setResiding_postal_code(String residing_postal_code) {
		this.residing_postal_code = residing_postal_code;
	}


	public String getRelationship_tosender() {
		return relationship_tosender;
	}


	public void setRelationship_tosender(String relationship_tosender) {
		this.relationship_tosender = relationship_tosender;
	}


	public String getNationality() {
		return nationality;
	}


	public void setNationality(String nationality) {
		this.nationality = nationality;
	}


	public String getIdentification_type() {
		return identification_type;
	}


	public void setIdentification_type(String identification_type) {
		this.identification_type = identification_type;
	}


	public String getIdentification_no() {
		return identification_no;
	}


	public void setIdentification_no(String identification_no) {
		this.identification_no = identification_no;
	}
	

	public int getStatus_code() {
		return status_code;
	}

	public void setStatus_code(int status_code) {
		this.status_code = status_code;
	}

	public String getTransaction_id() {
		return transaction_id;
	}

	/**
	 * Despite its parameter name, this sets transaction_id and leaves id untouched.
	 */
	public void setTransaction_id(String id) {
		this.transaction_id = id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRelationship_tosender_id() {
		return relationship_tosender_id;
	}

	public void setRelationship_tosender_id(String relationship_tosender_id) {
		this.relationship_tosender_id = relationship_tosender_id;
	}

	public String getNationality_id() {
		return nationality_id;
	}

	public void setNationality_id(String nationality_id) {
		this.nationality_id = nationality_id;
	}

	public String getIdentification_type_id() {
		return identification_type_id;
	}

	public void setIdentification_type_id(String identification_type_id) {
		this.identification_type_id = identification_type_id;
	}

	public BankInfo getBankInfo() {
		return bankInfo;
	}

	public void setBankInfo(BankInfo bankInfo) {
		this.bankInfo = bankInfo;
	}

	public String getPayment_code() {
		return payment_code;
	}

	public void setPayment_code(String payment_code) {
		this.payment_code = payment_code;
	}

	public String getRemittance_purpose() {
		return remittance_purpose;
	}

	public void setRemittance_purpose(String remittance_purpose) {
		this.remittance_purpose = remittance_purpose;
	}

	public String getRemittance_purpose_id() {
		return remittance_purpose_id;
	}

	public void setRemittance_purpose_id(String remittance_purpose_id) {
		this.remittance_purpose_id = remittance_purpose_id;
	}

	public String getIncome_source() {
		return income_source;
	}

	public void setIncome_source(String income_source) {
		this.income_source = income_source;
	}

	public String getIncome_source_id() {
		return income_source_id;
	}

	public void setIncome_source_id(String income_source_id) {
		this.income_source_id = income_source_id;
	}

	public boolean isNewRecipient() {
		return isNewRecipient;
	}

	public void setNewRecipient(boolean isNewRecipient) {
		this.isNewRecipient = isNewRecipient;
	}

	public String getFlag_image_url() {
		return flag_image_url;
	}

	public void setFlag_image_url(String flag_image_url) {
		this.flag_image_url = flag_image_url;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getRecipient_user_profile_id() {
		return recipient_user_profile_id;
	}

	public void setRecipient_user_profile_id(String recipient_user_profile_id) {
		this.recipient_user_profile_id = recipient_user_profile_id;
	}

	/**
	 * Returns the held list itself, so additions made through it change this recipient's
	 * collection info directly.
	 */
	public List<CollectionInfo> getCollectionInfo() {
		return collectionInfo;
	}

	public void setCollectionInfo(List<CollectionInfo> collectionInfo) {
		this.collectionInfo = collectionInfo;
	}
	
	/**
	 * Declared at the end but bound like the other exposed fields. It is null when
	 * remittance_profile is absent; otherwise it is a Serializable RemittanceProfile holding a
	 * recipient status for one remittance company.
	 */
	@Expose
    @SerializedName("remittance_profile")
    private RemittanceProfile remittanceProfile;
    
	public RemittanceProfile getRemittanceProfile() {
		return remittanceProfile;
	}

	public void setRemittanceProfile(RemittanceProfile remittanceProfile) {
		this.remittanceProfile = remittanceProfile;
	}	
	
}
