/*
 * Checks how RcsConfig substitutes its msisdn into the $msisdn$ placeholder in values it takes
 * from an RcsConfigProfile, and when its own values override the profile's values. profile() gives
 * each test a fresh profile that uses the placeholder in both lower and upper case.
 */
package jibe.common.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RcsConfigTest {

    private static RcsConfigProfile profile() {
        RcsConfigProfile profile = new RcsConfigProfile();
        profile.setCode("P1");
        profile.setUsername("sip:$msisdn$@ims.example");
        profile.setXdmsLogin("$MSISDN$-xdms");
        profile.setXdmsPassword("pw-$msisdn$");
        profile.setPassword("profile-pw");
        profile.setSipProxy("proxy.example");
        return profile;
    }

    @Test
    public void msisdnIsSubstitutedWithoutItsPlus() {
        // The msisdn +15551234 is inserted as 15551234, and both $msisdn$ and $MSISDN$ are
        // replaced.
        RcsConfig config = new RcsConfig("+15551234", null, profile());
        assertEquals("P1", config.getProfileCode());
        assertEquals("sip:15551234@ims.example", config.getUsername());
        assertEquals("15551234-xdms", config.getXdmsLogin());
        assertEquals("pw-15551234", config.getXdmsPassword());
        config.setPrivateUri("$msisdn$@private");
        assertEquals("15551234@private", config.getPrivateUri());
        // The text $1\ is inserted literally, so a dollar sign or backslash in the msisdn survives
        // substitution unchanged.
        assertEquals("a$1\\b", RcsConfig.replaceVariables("a$msisdn$b", msisdn("$1\\")));
    }

    @Test
    public void ownValuesWinOverTheProfileUnlessEmpty() {
        // Password and SIP proxy are unset here and fall back to the profile; an empty own SIP
        // proxy also falls back, but an empty private URI is returned as it is.
        RcsConfig config = new RcsConfig("+1", "", profile());
        assertEquals("profile-pw", config.getPassword());
        config.setPassword("own");
        assertEquals("own", config.getPassword());
        config.setSipProxy("");
        assertEquals("proxy.example", config.getSipProxy());
        assertEquals("", config.getPrivateUri());
        // Without a profile, the getters that read from it return null and isTcpEnabled is false.
        config.setProfile(null);
        assertNull(config.getProfileCode());
        assertNull(config.getUsername());
        assertFalse(config.isTcpEnabled());
    }

    /**
     * Gives a config holding only an msisdn, used as the second argument of the static
     * replaceVariables.
     */
    private static RcsConfig msisdn(String msisdn) {
        RcsConfig config = new RcsConfig();
        config.setMsisdn(msisdn);
        return config;
    }
}
