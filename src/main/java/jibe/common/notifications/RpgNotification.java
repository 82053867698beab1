/*
 * Lists the result and error notifications of the wider program, each paired with an int code and
 * a dotted resource key string. The int codes fall into ranges by area, such as authentication,
 * registration and profile updates. fromCode maps an int code back to its constant. Every int code
 * is distinct, but several resource keys repeat.
 */
package jibe.common.notifications;

public enum RpgNotification
{
    /**
     * Codes 101 to 104 cover authentication and app blocking. AUTH_INVALID and
     * COMMUNITY_AUTH_INVALID share one resource key, so a key alone does not identify a constant.
     */
    AUTH_INVALID (101, "error.auth.invalid"),
    COMMUNITY_AUTH_INVALID (102, "error.auth.invalid"),
    COMMUNITY_AUTH_VALID (103, "community.auth.successful"),
    APP_BLOCKED (104, "error.app.blocked"),
    
    /**
     * Codes 110 to 118 report the outcomes of community logout, posting and transcription.
     */
    COMMUNITY_LOGOUT_FAILED (110, "error.community.logout.failed"),
    COMMUNITY_LOGOUT_SUCCESSFUL (111, "community.logout.successful"),
    COMMUNITY_NETWORK_LOGOUT (112, "error.community.network.logout"),
    COMMUNITY_PHOTO_UPLOAD_FAILED(113, "error.community.photo_upload_failed"),
    COMMUNITY_ADD_COMMENT_FAILED(114, "error.community.add_comment_failed"),
    COMMUNITY_PUBLIC_MESSAGE_FAILED(115, "error.communit.public_message_failed"),
    COMMUNITY_PRIVATE_MESSAGE_FAILED(116, "error.communit.private_message_failed"),
    COMMUNITY_STATUS_FAILED(117, "error.communit.status_failed"),

    TRANSCRIPTION_FAILED(118, "error.transription"),
    
    /**
     * Code 200 reports plain success and 201 a failed message send.
     */
    SUCCESS (200, "success"),
    SEND_MESSAGE_FAILED (201, "error.sendmessage.failed"),
    
    /**
     * Codes 1001 to 1014 are general errors. Numbers 1005, 1007 and 1009 are not declared, so
     * fromCode returns null for them.
     */
    UNKNOWN (1001, "error.unknown"),
    UNKNOWN_USER (1002, "error.user.unknown"),
    FRIENDS_LIST_NULL (1003, "error.friends.null"),
    UNKNOWN_EVENT (1004, "error.event.unknown"),
    CONVERSATION_NULL (1006, "error.conversation.null"),
    SET_AVAILABILITY_PARAMS_INVALID (1008, "error.setavailability.invalid_params"),
    SMS_WAKEUP_FAILED (1010, "error.sendmessage.smswakeup.failed"),
    SMS_FAILED (1011, "error.sendmessage.sms.failed"),
    
    UNKNOWN_CHANNEL (1012, "error.unknown.channel"),
    INVITATIONS_ACCEPT_ERROR(1013, "error.invitations.accept.error"),
    INVITATIONS_DENY_ERROR(1014, "error.invitations.deny.error"),
    /**
     * Codes 1101 to 1103 report failures in handling mobile requests.
     */
    MOBILE_REQUEST_PAYLOAD_PARSE_ERROR(1101, "error.mobile.payload.parse_error"),
    
    
    MOBILE_EXTERNAL_PROXY(1102,"error.mobile.external_proxy.error"),
    MOBILE_INTERNAL_PROXY(1103,"error.mobile.internal_proxy.error"),
    
    // chat errors
    CHAT_HISTORY_NULL (1900, "error.chat.history.null"),
    CHAT_SUMMARY_NULL (1901, "error.chat.summary.null"),

    /**
     * Codes 2000 to 2002 are non-error registration outcomes, and 2010 to 2027 are registration
     * failures. The numbers 2017 and 2018 are not declared.
     */
    REGISTRATION_SUCCESSFUL(2000, "registration.successful"),
    REGISTRATION_PENDING_VERIFICATION(2001, "registration.pending.verification"),
    REGISTRATION_VALID_ACCESS_CODE(2002, "registration.valid.accesscode"),
    REGISTRATION_FAILED_INVALID_INPUT(2010, "error.registration.invalid.input"),
    REGISTRATION_FAILED_INVALID_USERNAME(2011, "error.registration.invalid.username"),
    REGISTRATION_FAILED_INVALID_EMAIL(2012, "error.registration.invalid.email"),
    REGISTRATION_FAILED_INVALID_PASSWORD(2013, "error.registration.invalid.password"),
    REGISTRATION_FAILED_INVALID_CC(2014, "error.registration.invalid.cc"),
    REGISTRATION_FAILED_INVALID_MSISDN(2015, "error.registration.invalid.msisdn"),
    REGISTRATION_FAILED_INVALID_IMSI(2016, "error.registration.invalid.imsi"),
    REGISTRATION_FAILED_DUPLICATE_MSISDN(2019, "error.registration.duplicate.msisdn"),
    REGISTRATION_FAILED_DUPLICATE_EMAIL(2020, "error.registration.duplicate.email"),
    REGISTRATION_FAILED_DUPLICATE_IMSI(2021, "error.registration.duplicate.imsi"),
    REGISTRATION_FAILED_RESTRICTED_COMMUNITY_ADD(2022, "error.registration.mobile.community.add.restricted"),
    REGISTRATION_FAILED_NO_IMSI_NO_MSISDN(2023, "error.registration.noimsinomsisdn"),
    REGISTRATION_FAILED_NICKNAME_NOT_ALPHANUMERIC(2024, "error.registration.nickname.notalphanum"),
    REGISTRATION_FAILED_NICKNAME_IS_TAKEN(2025, "error.registration.nickname.istaken"),
    REGISTRATION_FAILED_NICKNAME_TOO_LONG(2026, "error.registration.nickname.toolong"),
    REGISTRATION_FAILED_INVALID_ACCESS_CODE(2027, "error.registration.invalid.accesscode"),
    
    /**
     * Codes 2050 and 2051 report the outcome of deleting a user.
     */
    USER_DELETION_SUCCESSFUL(2050, "user.deletion.successful"), 
    USER_DELETION_FAILED_INVALID_AUTH(2051, "user.deletion.failed.invalid.auth"), 
    
    // mobile profile response
    MOBILE_PROFILE_UPDATE_PASSED(2100,"mobile.profile.update.passed"),
    /**
     * Profile failures start at 2103, so 2101 and 2102 map to no constant.
     */
    MOBILE_PROFILE_UPDATE_FAILED_INVALID_CONTACTID(2103,"error.mobile.profile.update.failed.invalid.contactId"),
    MOBILE_PROFILE_UPDATE_FAILED_INVALID_DISPLAYNAME(2104,"error.mobile.profile.update.failed.invalid.displayname"),
    MOBILE_PROFILE_UPDATE_FAILED_INVALID_EMAIL(2105,"error.mobile.profile.update.failed.invalid.email"),
    MOBILE_PROFILE_UPDATE_FAILED_INVALID_PASSWORD(2106,"error.mobile.profile.update.failed.invalid.password"),
    MOBILE_PROFILE_UPDATE_FAILED_INVALID_COUNTRY_CODE(2107,"error.mobile.profile.update.failed.invalid.countrycode"),
    MOBILE_PROFILE_UPDATE_FAILED_INVALID_MSISDN(2108,"error.mobile.profile.update.failed.invalid.msisdn"),
    MOBILE_PROFILE_UPDATE_FAILED_INVALID_THUMBNAIL_URL(2109,"error.mobile.profile.update.failed.invalid.thumbnail.url"),
    MOBILE_PROFILE_UPDATE_FAILED_INVALID_REQUEST_CODE(2120,"error.mobile.profile.update.failed.invalid.request.code"),
    MOBILE_PROFILE_UPDATE_FAILED(2130,"error.mobile.profile.update"),
    MOBILE_PROFILE_UPDATE_INPUT_VALIDATION_SUCCESS(2135,"mobile.profile.update.validation.success"),
  
    // mobile password update response
    MOBILE_PASSWORD_UPDATE_FAILED_INVALID_CONTACTID(2153,"error.mobile.password.update.failed.invalid.contactId"),
    /**
     * This group is declared out of numeric order, starting with 2153. fromCode does not depend on
     * declaration order, because each code is unique.
     */
    MOBILE_PASSWORD_UPDATE_PASSED(2150,"error.mobile.password.update.passed"),
    MOBILE_PASSWORD_UPDATE_FAILED(2152,"error.mobile.password.update.failed"),
    
    MOBILE_PASSWORD_UPDATE_FAILED_INVALID_OLD_PASSWORD(2155,"error.mobile.password.update.failed.invalid.old.password"),
    MOBILE_PASSWORD_UPDATE_FAILED_INVALID_NEW_PASSWORD(2156,"error.mobile.password.update.failed.invalid.new.password"),
    MOBILE_PASSWORD_UPDATE_INPUT_VALIDATION_SUCCESS(2158,"error.mobile.password.update.input.validation.success"),

    
    /**
     * These two constants use the same "success" key as SUCCESS (200), so they can be told apart
     * only by their codes 2200 and 2201.
     */
    REGISTRATION_COMMUNITY_SUCCESSFUL(2200, "success"),
    REGISTRATION_COMMUNITY_DELETE_SUCCESSFUL(2201, "success"),
    
    /**
     * Codes 2300 to 2302 report the outcome of a password reset.
     */
    RESET_PASSWORD_SUCCESSFUL(2300, "reset.password.successful"),
    RESET_PASSWORD_FAILED_INVALID_LOGIN(2301, "error.reset.password.failed.invalid.login"),
    RESET_PASSWORD_FAILED_CANNOT_SEND_MESSAGE(2302, "error.reset.password.failed.cannot.send.message"),
  
    // Contact management errors
    CREATE_CONTACTS_FAILED_REVISION_MISMATCH (2401, "error.create.contacts.failed.revision.mismatch"),
    UPDATE_CONTACTS_FAILED_REVISION_MISMATCH (2402, "error.update.contacts.failed.revision.mismatch"),
    DELETE_CONTACTS_FAILED_REVISION_MISMATCH (2403, "error.delete.contacts.failed.revision.mismatch"),

    // App manager errors
    INVALID_APP_ID(2404, "error.app.invalid");
    
    
    /**
     * Runs once per constant at class initialisation. Both fields are set here and are never
     * reassigned afterwards.
     */
    RpgNotification(int code, String resourceKey)
    {
        this.code= code;
        this.resourceKey = resourceKey;
    }

    /**
     * Returns the numeric code, which fromCode uses for reverse lookup.
     */
    public final int getCode()
    {
        return code;
    }

    /**
     * Returns the dotted key string. Several constants return the same key.
     */
    public final String getResourceKey()
    {
        return resourceKey;
    }
    
    /**
     * Declared after the methods, but still an instance field of each constant. Every constant has
     * a different value.
     */
    private int code;
    private String resourceKey;

    // Used to return RpgNotification from integer code
    public static RpgNotification fromCode(int code) 
    {
        // Linear scan over values() in declaration order. Since codes are unique, at most one
        // constant can match. For example, fromCode(2150) returns MOBILE_PASSWORD_UPDATE_PASSED,
        // while an undeclared code such as 0 or 2017 falls through to null.
        for (RpgNotification e : values()) 
        {
            if (e.getCode() ==(code))
            {                
                return e;
            }
        }
        return null;
    }
}
