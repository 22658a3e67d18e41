/*
 * Holds a list of overseas transfer entries, each a TransactionsBean of plain string fields plus a
 * nested profile image object. Neither class has serialization annotations, so a mapper that binds
 * by field name needs keys spelled exactly as the fields are, underscores included. The getters
 * and setters pass references straight through with no checks or conversions. Amounts, codes and
 * ids therefore stay text, and any parsing is left to the caller.
 */
package com.obnomex.slide.userapp.model.chatBot;

import com.obnomex.slide.userapp.model.profile.ProfileImageUrl;

import java.util.List;

public class ChatBotSendOverseas {

    /**
     * Null until set. setTransactions stores the given list itself, so later changes to that list
     * through any other reference show up here.
     */
    private List<TransactionsBean> transactions;

    public List<TransactionsBean> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<TransactionsBean> transactions) {
        this.transactions = transactions;
    }

    /**
     * Static nested, so it can be created without an outer ChatBotSendOverseas instance, which
     * reflective mappers need when they call a no-argument constructor.
     */
    public static class TransactionsBean {

        /**
         * The amount is held as a string, so it is kept exactly as received and must be parsed
         * before any arithmetic.
         */
        private String from_amount;
        private String username;
        private String to_currency_code;
        private String from_country_currency_code;
        private String to_country_currency_code;
        private String recipient_id;
        private String payment_code;
        private String from_currency_code;
        private String flag_image_url;
        private String from_country_code;
        /**
         * The field and its accessors keep the spelling recippient_country, and a key spelled any
         * other way would not bind to it by name.
         */
        private String recippient_country;
        /**
         * The field is nDate but its accessors are getNDate and setNDate with a capital N. Bean
         * tools that derive the property name from the accessors will therefore see NDate rather
         * than nDate.
         */
        private String nDate;
        private String remittance_configuration_id;


        public String getRemittance_configuration_id() {
            return remittance_configuration_id;
        }

        public void setRemittance_configuration_id(String remittance_configuration_id) {
            this.remittance_configuration_id = remittance_configuration_id;
        }

        public String getFrom_currency_code() {
            return from_currency_code;
        }

        public void setFrom_currency_code(String from_currency_code) {
            this.from_currency_code = from_currency_code;
        }

        public String getFlag_image_url() {
            return flag_image_url;
        }

        public void setFlag_image_url(String flag_image_url) {
            this.flag_image_url = flag_image_url;
        }

        public String getNDate() {
            return nDate;
        }

        public void setNDate(String nDate) {
            this.nDate = nDate;
        }

        public String getFrom_country_code() {
            return from_country_code;
        }

        public void setFrom_country_code(String from_country_code) {
            this.from_country_code = from_country_code;
        }

        public String getRecippient_country() {
            return recippient_country;
        }

        public void setRecippient_country(String recippient_country) {
            this.recippient_country = recippient_country;
        }

        /**
         * Declared after the accessors of the other fields but part of the same bean. It holds a
         * nested object rather than a string.
         */
        private ProfileImageUrl profile_image_url;

        public ProfileImageUrl getProfile_image_url() {
            return profile_image_url;
        }

        public void setProfile_image_url(ProfileImageUrl profile_image_url) {
            this.profile_image_url = profile_image_url;
        }

        public String getFrom_amount() {
            return from_amount;
        }

        public void setFrom_amount(String from_amount) {
            this.from_amount = from_amount;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getTo_currency_code() {
            return to_currency_code;
        }

        public void setTo_currency_code(String to_currency_code) {
            this.to_currency_code = to_currency_code;
        }

        public String getFrom_country_currency_code() {
            return from_country_currency_code;
        }

        public void setFrom_country_currency_code(String from_country_currency_code) {
            this.from_country_currency_code = from_country_currency_code;
        }

        public String getTo_country_currency_code() {
            return to_country_currency_code;
        }

        public void setTo_country_currency_code(String to_country_currency_code) {
            this.to_country_currency_code = to_country_currency_code;
        }

        public String getRecipient_id() {
            return recipient_id;
        }

        public void setRecipient_id(String recipient_id) {
            this.recipient_id = recipient_id;
        }

        public String getPayment_code() {
            return payment_code;
        }

        public void setPayment_code(String payment_code) {
            this.payment_code = payment_code;
        }

    }
}
