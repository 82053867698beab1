/*
 * Entity holding a single msisdn string, which can be set through the constructor or the setter.
 */
package jibe.common.data.model;

public class DevDevice extends AbstractEntity {

    private String msisdn;

    public DevDevice() {
    }

    /**
     * @param msisdn
     */
    public DevDevice(final String msisdn) {
        this.msisdn = msisdn;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(final String msisdn) {
        this.msisdn = msisdn;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "DevDevice [msisdn=" + msisdn + "]";
    }
}
