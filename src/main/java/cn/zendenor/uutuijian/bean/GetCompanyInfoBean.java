/*
 * Reply carrying one company's profile in data as a single CompanyInfo object, not a list. Every
 * field is a string with only a getter, so the profile is read exactly as parsed, and fields
 * missing from the reply stay null.
 */
package cn.zendenor.uutuijian.bean;

import java.io.Serializable;

public class GetCompanyInfoBean extends BaseBean {

    /**
     * Null when the reply carries no data object.
     */
    private CompanyInfo data;

    public CompanyInfo getData() {
        return data;
    }

    /**
     * Serializable, so the whole profile can travel as an Intent or Bundle extra apart from its
     * envelope.
     */
    public static class CompanyInfo implements Serializable {

        private String uu_channel_company_id;
        private String company_name;
        private String shortname;
        private String company_address;
        private String company_description;
        private String company_nature;
        private String company_size;
        private String company_trade;
        private String company_website;
        private String company_logo;

        public String getUu_channel_company_id() {
            return uu_channel_company_id;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getShortname() {
            return shortname;
        }

        public String getCompany_address() {
            return company_address;
        }

        public String getCompany_description() {
            return company_description;
        }

        public String getCompany_nature() {
            return company_nature;
        }

        public String getCompany_size() {
            return company_size;
        }

        public String getCompany_trade() {
            return company_trade;
        }

        public String getCompany_website() {
            return company_website;
        }

        public String getCompany_logo() {
            return company_logo;
        }
    }
}
