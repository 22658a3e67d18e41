package com.obnomex.slide.userapp.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import org.junit.Test;

public class ModelParsingTest {

    @Test
    public void countryListGivesNameDialingCodeAndFlag() {
        String body = "{\"status_code\":1002,\"result\":[{\"code\":\"SG\",\"name\":\"Singapore\","
                + "\"dialing_code\":\"65\",\"flag_image_url\":{\"url\":{\"o\":\"https://img/sg.png\"}},"
                + "\"language\":[{\"code\":\"en\"}]}]}";
        CountryList list = new GsonBuilder().create().fromJson(body, CountryList.class);
        assertEquals(1002, (int) list.getStatusCode());
        assertEquals("Singapore", list.getResult().get(0).getName());
        assertEquals("65", list.getResult().get(0).getDialingCode());
        assertEquals("https://img/sg.png", list.getResult().get(0).getFlagImageUrl().getUrl().getO());
        assertEquals("en", list.getResult().get(0).getLanguages().get(0).getCode());
    }

    @Test
    public void loginGivesTokenAndUser() {
        String body = "{\"status_code\":3019,\"message\":\"ok\",\"result\":{\"access\":{\"token\":\"t0k\"},"
                + "\"user\":{\"id\":\"7\",\"name\":\"Ann Lee\",\"accountID\":\"ACC7\",\"promo_code\":\"ANN7\","
                + "\"profile_image_url\":{\"url\":{\"s\":\"https://img/ann_s.png\"}}}}}";
        NewUserLogin login = new GsonBuilder().create().fromJson(body, NewUserLogin.class);
        assertEquals(3019, (int) login.getStatusCode());
        assertEquals("t0k", login.getResult().getAccess().getToken());
        assertEquals("Ann Lee", login.getResult().getUser().getName());
        assertEquals("ACC7", login.getResult().getUser().getAccountID());
        assertEquals("ANN7", login.getResult().getUser().getPromoCode());
        assertEquals("https://img/ann_s.png", login.getResult().getUser().getProfileImageUrl().getUrl().getS());
    }

    @Test
    public void walletBalanceGivesCurrencyAndAmount() {
        String body = "{\"status_code\":5100,\"result\":[{\"country_currency_code\":\"SGD\",\"balance\":125.5,"
                + "\"is_default\":\"1\"},{\"country_currency_code\":\"MYR\",\"balance\":0}]}";
        EwalletBalance balance = new GsonBuilder().create().fromJson(body, EwalletBalance.class);
        assertEquals(5100, (int) balance.getStatusCode());
        assertEquals(2, balance.getResult().size());
        assertEquals("SGD", balance.getResult().get(0).getCountryCurrencyCode());
        assertEquals(125.5, balance.getResult().get(0).getBalance(), 0);
        assertEquals("1", balance.getResult().get(0).getIsDefault());
    }
}
