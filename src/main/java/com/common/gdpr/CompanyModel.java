/*
 * The partner companies listed in the consent dialog (read from assets/GDPR.json).
 */
package com.common.gdpr;

public class CompanyModel {
    public static class Company {
        private String name;
        private String policyUrl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPolicyUrl() {
            return policyUrl;
        }

        public void setPolicyUrl(String policyUrl) {
            this.policyUrl = policyUrl;
        }
    }
}
