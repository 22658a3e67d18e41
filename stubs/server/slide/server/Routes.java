// Stand-in for the app's server: the routes of BackendServer, by job.
package slide.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static slide.server.BackendServer.*;

final class Routes {

    static void install() {
        session(c -> listings(c, false), "investor/listing");
        session(c -> listings(c, true), "servicing/listing");
        session(Routes::loanDetail, "invest/loan/detail");
        session(Routes::investLimits, "min/max/investor");
        session(c -> returns(loan(need(c, "loan_id")), amount(c), false), "return/amount");
        session(c -> returns(loan(need(c, "loan_id")), invested(c.user, loan(need(c, "loan_id"))), true), "return/schedule");
        session(Routes::exchangeRate, "exchange/rate");
        session(Routes::corporateFee, "corporate/fee");
        session(c -> { JsonObject r = new JsonObject(); r.addProperty("require_kyc", !"verified".equals(c.user.status)); return reply(16374, "Investor checked", r); }, "check/investor");
        session(Routes::requestInvestment, "request/invest/payment");
        session(Routes::completeInvestment, "complete/invest/payment");
        session(Routes::addEmployee, "add/employee");
        session(c -> { JsonObject o = reply(14036, "Employees", listOf(c.user, "employee")); o.addProperty("total", String.valueOf(c.user.list("employee").size())); return o; }, "employee/list");
        session(Routes::company, "employer/profile");
        session(Routes::acknowledge, "notification/action");
        session(c -> reply(14038, "Employee detail", employee(c, need(c, "employee_id"))), "employee/detail", "employment");
        session(c -> reply(14038, "Employment saved.", copy(c, employee(c, need(c, "employee_id")))), "update/employment", "update/employee/salary");
        session(c -> attributes(14000, true, "job_type", "full_time,part_time,intern", "citizenship", "citizen,pr,foreigner", "leave_period", "year,month", "basic_pay_period", "monthly,weekly,daily", "rate_payout", "hour,day,month"), "salary/attributes");
        session(c -> reply(14040, "Pay components", payComponents()), "pay/component", "employer/pay/component", "employee/pay/component");
        session(c -> { JsonArray a = new JsonArray(); for (JsonObject p : c.user.list("payslip")) if (p.get("employee_id").getAsString().equals(c.p("employee_id"))) a.add(p); JsonObject o = reply(14050, "Payslips", a); o.addProperty("total", a.size()); return o; }, "payslip/list");
        session(Routes::payslip, "payslip", "submit/payslip");
        session(c -> reply(9100, "Payslip fee", payslipFee()), "payslip/fee", "fee/payslip", "salary/fee");
        session(Routes::payslipPayment, "credit/pay");
        session(Routes::paySalary, "pay/salary");
        session(Routes::creditPayment, "payslip/credit/payment");
        session(Routes::employeeQuota, "payslip/employee/quota");
        session(c -> { if (credits(c.user).get("balance").getAsInt() < 1) throw new Refusal(14147, "No employee credit left."); return addEmployee(c); }, "payslip/quota/purchase");
        session(c -> reply(14052, "Payslip", payslipOf(c, need(c, "payslip_id"))), "payslip/detail");
        session(c -> reply(14056, "Payslip updated.", copy(c, payslipOf(c, need(c, "payslip_id")))), "edit/payslip");
        route(Routes::countries, "country/list");
        route(Routes::cardTypes, "supported/country");
        route(c -> reply(3370, "Menu access", menu()), "access/control/menu");
        route(c -> reply(2010, "Payment modes", allModes()), "payment/mode");
        route(c -> places(1032, "province", "country_code", 0, 1, 2), "province/list");
        route(c -> places(1042, "city", "province_code", 1, 1, 3), "city/list");
        route(c -> attributes(3057, false, "id_type", "National ID,Passport,Work Permit", "nationality", "Singaporean,Malaysian,Indonesian,Filipino,Myanmar,Thai"), "attribute/all");
        route(c -> attributes(3056, true, RECIPIENT_ATTRIBUTES),
                "remittance/attributes");
        route(c -> attributes(3056, true, "income_source", "Salary,Savings,Business", "remittance_purpose", "Family support,Education,Savings", "id_type", "National ID,Passport"), "additional/info");
        route(c -> currencies(), "country/currency", "loan/country/currency");
        route(Routes::register, "register");
        route(Routes::verifyRegistration, "verify/registration/otp");
        route(c -> c.p("guest_id") != null ? verifyRegistration(c) : c.user != null && c.user.pending != null ? verifyChange(c) : otpLogin(c), "verify/otp");
        route(Routes::resendRegistration, "resend/registration/otp", "resend/otp");
        route(Routes::login, "login");
        route(Routes::forgotPassword, "forgot/password");
        route(Routes::verifyForgotPassword, "verify/forgot/password/otp", "forgot/password/verify/otp");
        route(Routes::resendForgotPassword, "resend/otp/by/user/id", "forgot/password/resend/otp");
        route(Routes::resetPassword, "password/reset", "password/reset/*");
        session(Routes::transactionLogin, "transaction/login");
        session(Routes::otpLogin, "otp/login");
        session(Routes::requestOtp, "remit/otp", "request/otp");
        session(Routes::changePassword, "change/password");
        session(Routes::profile, "profile", "user");
        session(c -> c.p("new_email") != null ? changeEmail(c) : c.p("host_identity_number") != null ? verifyUser(c) : updateProfile(c), "profile/update", "change/name", "save/display/name", "profile/submit", "submit/kyc", "kyc");
        session(Routes::changeEmail, "change/email");
        session(Routes::changeMobile, "change/mobile/no");
        session(Routes::verifyChange, "verify/pending/otp", "verify/email/otp");
        session(Routes::resendChange, "fetch/pending/otp", "resend/otp/get", "resend/email/otp");
        session(Routes::language, "language", "language/update", "language/update/*");
        session(c -> balance(c.user), "ewallet/balance");
        session(Routes::setDefaultWallet, "set/default/ewallet");
        session(Routes::profileImage, "upload/profile/image");
        session(Routes::transactions, "transaction/list");
        session(Routes::walletHistory, "ewallet/history");
        session(Routes::receipt, "transaction/history/detail", "transaction/history/by/id", "transaction/lookup", "delivery/transaction/detail",
                "salary/transaction/detail", "groupbuy/transaction/detail");
        session(Routes::paymentModes, "payment/modes", "cash/in/cash/out", "top/up/channel", "withdrawal/channel");
        session(c -> c.p("service_recommend_id") != null ? serveRequest(c) : topUp(c), "top/up");
        session(Routes::exchangeOrders, "top/up/status");
        session(c -> pending(c.user, "TOP", 2060), "bank/transfer/status");
        session(Routes::cancelPayment, "cancel/top/up", "cancel/remittance");
        session(Routes::withdraw, "withdrawal/request");
        session(Routes::withdrawals, "withdrawal/request/list");
        session(Routes::withdrawalStatus, "withdrawal/status");
        session(Routes::cancelWithdrawal, "cancel/transaction");
        session(Routes::bankAccounts, "bank/account/list");
        session(Routes::linkBankAccount, "link/bank/account", "add/collection/info");
        session(Routes::unlinkBankAccount, "unlink/bank/account");
        session(Routes::recipients, "recipient/list", "friend/list");
        session(Routes::saveRecipient, "add/recipient", "edit/recipient");
        session(Routes::recipient, "recipient/details");
        session(Routes::deleteRecipient, "delete/recipient");
        session(c -> c.p("remittance_id") != null && c.p("payment_info") == null ? completePurchase(c) : purchase(c, "RMT", "Remittance", 4152),
                "remittance/purchase", "send/money", "remittance");
        session(Routes::completePurchase, "remittance/confirm", "confirm/remittance", "purchase/complete");
        session(Routes::remitStatus, "remit/status/list", "remittance/status/list");
        session(Routes::addCollection, "add/collection/info");
        session(Routes::billers, "biller/config");
        session(Routes::billerCountries, "biller");
        session(Routes::checkBill, "check/bill");
        session(c -> purchase(c, "BIL", "Bill Payment", 6060), "confirm/bill");
        session(Routes::billHistory, "bill/history");
        session(Routes::marketplaceAccount, "aby/account", "account/exists");
        session(Routes::marketplace, "aby/marketplace", "aby");
        session(c -> reply(12001, "What's on", promotions(c)), "whats/on");
        session(c -> c.p("promo_code") != null ? referral(c) : promoCode(c.user), "promo/code");
        session(c -> reply(3684, "Promotions", listOf(c.user, "promo")), "promotion/list", "promotions");
        session(Routes::applyPromoCode, "apply/promo/code", "promotion/by/code");
        session(c -> { JsonObject o = reply(14021, "Employers", listOf(c.user, "1".equals(c.p("is_employee")) ? "employer" : "employee")); o.addProperty("total", o.getAsJsonArray("result").size()); return o; }, "employer/list");
        route(c -> reply(4313, "Remittance companies", companies()), "remittance/company", "company/list");
        route(Routes::corridors, "service/list/v2");
        route(c -> reply(4201, "Remittance services", services(c)), "service/list", "remittance/service");
        route(Routes::remittanceConfig, "remittance/config", "qr/payment/mode");
        route(c -> reply(2107, "Collection options", collectionOptions()), "collection/options");
        route(c -> reply(10100, "Delivery modes", deliveryModes()), "delivery/mode");
        session(c -> tellerOf(c.user) == null ? reply(13001, "Not a teller", null) : reply(13000, "Teller", null), "is/teller");
        session(Routes::requestStatus, "request/status");
        session(Routes::nearbyTellers, "nearby/teller");
        session(Routes::addServices, "add/service/with/location", "add/service");
        session(c -> reply(13002, "Teller detail", tellerDetail(c.user)), "teller/detail", "teller/info");
        session(c -> { JsonObject t = tellerOf(c.user); if (t == null) throw new Refusal(13003, "You are not a teller yet."); t.addProperty("is_online", need(c, "is_online")); return reply(13014, "Your status has been changed.", null); }, "teller/status");
        session(c -> { JsonObject t = tellerOf(c.user); if (t == null) throw new Refusal(13003, "You are not a teller yet."); t.addProperty("latitude", need(c, "latitude")); t.addProperty("longitude", need(c, "longitude")); return reply(13016, "Your location has been saved.", null); }, "location");
        session(c -> reply(13015, "Status received.", null), "status");
        session(Routes::requestTeller, "request/teller");
        session(Routes::acceptedTellers, "find/accept/teller");
        session(Routes::confirmTeller, "confirm/teller");
        session(c -> { JsonObject r = openRequest(c.user, "confirmed", "searching"); if (r == null) throw new Refusal(13031, "You have no open request."); r.addProperty("status", "cancelled"); return reply(13030, "Your request has been cancelled.", null); }, "cancel/request");
        session(Routes::outstandingRequests, "outstanding/requests");
        session(Routes::rateUser, "rate/user", "rate");
        session(Routes::memberships, "user/profile/list");
        session(Routes::exchangeCurrencies, "currency/list");
        route(Routes::exchangeCurrencies, "currency");
        session(c -> reply(9100, "Service fee", exchangeFee()), "service/fee");
        session(Routes::exchange, "submit");
        session(Routes::orderDetail, "order/detail");
        session(Routes::qrCode, "generate/qr/code", "static/qr", "local/transfer/qr");
        session(Routes::scanned, "post/user");
        session(Routes::scanStatus, "qr/scan/status");
        session(Routes::collected, "collection/remittance");
        // multi-remit and group buy
        session(c -> { JsonObject r = new JsonObject(); r.addProperty("max_recipient", "10"); r.addProperty("max_collection_info", "5"); return reply(4165, "Recipient settings", r); }, "user/settings");
        session(c -> { JsonArray a = new JsonArray(); for (String[] g : CAMPAIGNS) a.add(campaign(c, g)); return reply(8001, "Campaigns", a); }, "group/buy/listing");
        session(c -> reply(8026, "Campaign", campaign(c, groupBuy(need(c, "campaign_id", "campaign_code")))), "group/buy/detail", "group/buy/campaign");
        session(Routes::campaignRequest, "campaign/request");
        session(Routes::campaignCheckout, "campaign/checkout");
        session(Routes::groupBuyReceipt, "groupbuy/transaction/detail");
        session(Routes::saveAddress, "add/address", "add/recipient/address", "update/recipient/address");
        session(c -> reply(10146, "Addresses", listOf(c.user, "address")), "address/list", "address/listing");
        session(c -> { String id = need(c, "recipient_address_id"); c.user.list("address").removeIf(a -> str(a, "id").equals(id)); return reply(10148, "The address has been removed.", null); }, "delete/address");
        session(Routes::checkQr, "get");
        session(c -> reply(2107, "Bank attributes", bankAttributes()), "payment/attributes");
        session(c -> c.p("country_code") != null || "CO1".equals(c.p("payment_code")) ? collectionBanks(c) : reply(2107, "Bank attributes", bankAttributes()), "bank/attributes");
        session(Routes::ocr, "ocr");
        session(c -> kycPhoto(c, "id_front_image_url"), "id/front/upload");
        session(c -> kycPhoto(c, "id_back_image_url"), "id/back/upload");
        session(c -> kycPhoto(c, "photo_image_url"), "selfie/upload");
        session(Routes::verifyUser, "user/verification");
        session(Routes::loanOffers, "exchange/rate/search");
        session(Routes::loanAttributes, "attributes");
        session(c -> reply(16034, "Attributes", JsonParser.parseString("[{\"attribute\":{\"code\":\"income_source\"},\"list\":{\"none\":[{\"code\":\"Salary\",\"value\":\"Salary\"},{\"code\":\"Nature of Business\",\"value\":\"Business\"}]}}]")), "common/attributes");
        session(c -> reply(16154, "Loan overview", offer(c)), "loan/overview");
        session(Routes::applyLoan, "save/new/loan");
        session(c -> myLoans(c, "applied"), "my/applications");
        session(c -> myLoans(c, "servicing"), "my/application/list");
        session(c -> reply(16002, "Loan detail", loanOf(c)), "loan/detail");
        session(Routes::submitLoan, "update/loan/status");
        session(Routes::deleteLoan, "delete/loan");
        session(Routes::loanAmount, "save/loan", "update/loan/amount");
        session(c -> { loanById(c.user, need(c, "loan_id")).addProperty("tnc_accepted", need(c, "tnc_accepted")); return reply(16002, "The terms have been accepted.", null); }, "tnc/accept");
        session(Routes::loanInformation, "loan/information/detail", "update/loan/information");
        session(c -> reply(16016, "Borrower", borrowerForms(c.user, loanById(c.user, need(c, "loan_borrower_id")))), "borrower");
        session(c -> reply(16300, "Form", form(c)), "view/borrower/information", "business/profile", "borrower/information", "borrower/info");
        session(Routes::saveForm, "save/borrower/information", "save/business/profile", "save/personal/info/dynamic");
        session(c -> reply(16798, "Your photo has been uploaded.", photo(c)), "upload/photo", "upload/selfie", "upload/id/front", "upload/id/back");
        session(c -> { JsonObject r = new JsonObject(); r.add("profile_image_url", photo(c)); return reply(3025, "Your photo has been uploaded.", r); }, "upload/image");
        session(c -> reply(16204, "Business profile", businessProfile(c)), "load/profile", "submit/profile");
        session(c -> reply(16274, "Personal information", personalHeader(c)), "personal/info/header", "post/personal/info", "reference");
        session(Routes::media, "loan/media", "upload/media", "delete/media", "media/list");
        session(c -> { JsonObject h = new JsonObject(); h.addProperty("balance", 0.0); h.addProperty("country_currency_code", c.user.walletCode()); JsonArray a = new JsonArray(); a.add(h); return reply(16170, "Holding account", a); }, "holding/account", "hold/account");
        session(Routes::serverFee, "server/fee");
        session(Routes::repay, "repayment");
        session(c -> { JsonObject r = new JsonObject(); r.addProperty("transactionID", need(c, "transactionID")); return reply(16107, "Payment successful.", r); }, "payment/success", "repayment/result");
        session(Routes::loanReceipt, "receipt");
        session(Routes::loanStatement, "statement");
        session(Routes::repayOverview, "group/repay/overview");
        session(c -> repayDetail(member(c.user, need(c, "loan_borrower_id"))), "group/repay/detail", "borrower/repay/detail");
        session(Routes::groupDetail, "group/borrowers", "group/borrower/detail", "group/loan/borrower/detail", "loan");
        session(Routes::loanMessage, "loan/message");
        session(Routes::loanRiskInfo, "loan/risk/info");
        session(Routes::loanInvestors, "loan/investor");
        session(Routes::loanTerms, "loan/terms");
    }

    // ---- KYC and loans ----

    static JsonObject kyc(User u) {
        if (u.list("kyc").isEmpty()) {
            JsonObject k = new JsonObject();
            k.add("user_attributes", new JsonArray());
            u.list("kyc").add(k);
        }
        return u.list("kyc").get(0);
    }

    /** Text recognition is not rebuilt: the stand-in reads no picture and answers the lines of a work permit's side (the type cardTypes gives it) carrying the user's name, issued a year before today and expiring two years after it. */
    static JsonObject ocr(Call c) throws Refusal {
        need(c, "file");
        JsonArray lines = new JsonArray();
        java.time.format.DateTimeFormatter ddMMyyyy = java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy");
        String issued = java.time.LocalDate.now().minusYears(1).format(ddMMyyyy), expires = java.time.LocalDate.now().plusYears(2).format(ddMMyyyy);
        for (String l : "work_permit_back".equals(c.p("type")) ? new String[]{"REPUBLIC OF SINGAPORE", "Employer", "SLIDE PTE LTD", "Name", c.user.name.toUpperCase(), issued, issued}
                : new String[]{"REPUBLIC OF SINGAPORE", "WORK PERMIT", "Employer", "SLIDE PTE LTD", "1 MAIN STREET", "Name", c.user.name.toUpperCase(), issued, issued, expires}) lines.add(l);
        JsonObject r = new JsonObject();
        r.add("description", lines);
        return reply(12902, "Scanned", r);
    }

    static JsonObject kycPhoto(Call c, String kind) throws Refusal {
        String file = need(c, "file");
        JsonObject url = new JsonObject(), image = new JsonObject(), r = new JsonObject();
        for (String size : new String[]{"s", "m", "o"}) url.addProperty(size, "kyc/" + size + "/" + c.user.id + "/" + file);
        image.addProperty("name", file);
        image.add("url", url);
        kyc(c.user).add(kind, image);
        r.add(kind, image);
        return reply(3025, "Your photo has been uploaded.", r);
    }

    /** Details and the three photos submitted: the user is verified. */
    static JsonObject verifyUser(Call c) throws Refusal {
        JsonObject k = kyc(c.user);
        for (String kind : new String[]{"id_front_image_url", "id_back_image_url", "photo_image_url"})
            if (!k.has(kind)) throw new Refusal(3026, "Please upload the photos of your ID card and yourself.");
        JsonArray attributes = new JsonArray();
        for (String code : new String[]{"gender", "nationality", "salary", "income_source", "occupation", "nature_business", "id_type", "company_name"}) {
            if (c.p(code) == null) continue;
            JsonObject a = new JsonObject();
            a.addProperty("attribute_code", code);
            a.addProperty("value", c.p(code));
            attributes.add(a);
        }
        JsonObject identity = new JsonObject();
        identity.addProperty("number", need(c, "host_identity_number"));
        identity.addProperty("issue_date", c.p("host_identity_issue"));
        identity.addProperty("expiry_date", c.p("host_identity_expiry"));
        k.addProperty("full_name", need(c, "full_name"));
        k.add("user_attributes", attributes);
        k.add("host_identity", identity);
        JsonObject host = new JsonObject();
        host.addProperty("address", c.p("host_address"));
        host.addProperty("province", c.p("host_province_code"));
        host.addProperty("city", c.p("host_city_code"));
        host.addProperty("country", c.p("host_country_code") != null ? c.p("host_country_code") : c.user.country);
        host.addProperty("postal_code", c.p("host_postal_code"));
        k.add("host_address", host);
        c.user.dob = need(c, "dob");
        c.user.status = "verified";
        return reply(3025, "Your verification has been submitted.", user(c.user));
    }

    static final String[][] OFFERS = {{"101", "Small business loan", "2", "6", "Retail"}, {"102", "Farm equipment loan", "1", "12", "Agriculture"}};

    /** Loans on offer for the amount asked, with what they cost to repay. */
    static JsonObject loanOffers(Call c) throws Refusal {
        double amount = Double.parseDouble(need(c, "amount"));
        JsonArray list = new JsonArray();
        for (String[] o : OFFERS) {
            if ((c.p("loan_sector_id") != null && !o[4].equals(c.p("loan_sector_id"))) || (c.p("loan_term_id") != null && !(o[3] + " months").equals(c.p("loan_term_id")))) continue;
            JsonObject info = new JsonObject(), r = new JsonObject();
            info.addProperty("id", o[0]);
            info.addProperty("alias", o[1]);
            info.addProperty("interest_rate_monthly", Integer.parseInt(o[2]));
            for (String[] v : new String[][]{{"loan_term", o[3] + " months"}, {"loan_sector", o[4]}, {"loan_repayment_type", "Monthly"}}) {
                JsonObject value = new JsonObject();
                value.addProperty("value", v[1]);
                info.add(v[0], value);
            }
            r.add("info", info);
            r.add("corporate_info", new JsonObject());
            r.addProperty("to_country_currency_code", c.user.walletCode());
            r.addProperty("to_symbol", c.user.currency());
            r.addProperty("to_total_repayment", String.format("%.2f", repayment(o, amount)));
            list.add(r);
        }
        JsonObject out = reply(16420, "Loans", list);
        out.addProperty("total", list.size());
        return out;
    }

    /** The search's choices: loan_period, loan_sector or loan_repayment_type. */
    static JsonObject loanAttributes(Call c) throws Refusal {
        String kind = need(c, "attribute");
        String values = kind.equals("loan_period") ? "6 months,12 months" : kind.equals("loan_sector") ? "Retail,Agriculture" : "Fixed repayment";
        JsonArray list = new JsonArray();
        for (String v : values.split(",")) {
            JsonObject o = new JsonObject();
            o.addProperty("attribute_value_id", v);
            o.addProperty("attribute_value", v);
            list.add(o);
        }
        return reply(16238, "Attributes", list);
    }

    static double repayment(String[] offer, double amount) {
        return amount * (1 + Double.parseDouble(offer[2]) * Double.parseDouble(offer[3]) / 100);
    }

    static String[] offerOf(String id) throws Refusal {
        for (String[] o : OFFERS) if (o[0].equals(id)) return o;
        throw new Refusal(16005, "No such loan.");
    }

    static JsonObject offer(Call c) throws Refusal {
        User u = c.user;
        String[] o = offerOf(need(c, "loan_category_id", "loan_id"));
        double amount = Double.parseDouble(need(c, "loan_amount"));
        JsonObject category = new JsonObject(), organizer = organizer(u), r = new JsonObject(), overview = new JsonObject();
        overview.addProperty("Principal Repayment", amount);
        overview.addProperty("Interest Repayment", repayment(o, amount) - amount);
        overview.addProperty("amount_disbursed", amount);
        overview.addProperty("total_repayment_cycle", Integer.parseInt(o[3]));
        overview.addProperty("total_repayment", repayment(o, amount));
        r.add("repayment_overview", overview);
        category.addProperty("id", o[0]);
        category.addProperty("name", o[1]);
        category.addProperty("loan_organizer_id", "1");
        category.addProperty("alias", o[1]);
        for (String[] v : new String[][]{{"loan_repayment_type", "Fixed repayment"}, {"loan_sector", o[4]}, {"loan_term", o[3] + " months"}, {"loan_frequency", "Monthly"}}) {
            JsonObject value = new JsonObject();
            value.addProperty("value", v[1]);
            category.add(v[0], value);
        }
        for (String fee : new String[]{"loan_frozen_deposit_value", "secured_fee", "admin_fee"}) category.addProperty(fee, 0);
        for (String fee : new String[]{"late_payment_fee", "is_admin_fee_percent", "is_deposit_fee_percent", "is_late_payment_fee_percent", "is_secured_fee_percent"}) category.addProperty(fee, "0");
        r.add("holding_account_option", holdingOptions());
        r.add("overview_loan_statement", new JsonArray());
        r.add("loan_category", category);
        r.add("loan_organizer", organizer);
        r.addProperty("country_currency_code", u.walletCode());
        return r;
    }

    /** A loan of the user: statements of equal parts, each paid as far as repayments reach. */
    static JsonObject newLoan(User u, String[] offer, double amount, String status) {
        JsonObject l = new JsonObject();
        l.addProperty("id", String.valueOf(1000 + u.list("loan").size() + u.list("deleted_loan").size() + 100 * users.size()));
        l.addProperty("loanID", "LN" + id().toUpperCase());
        l.addProperty("loan_alias", offer[1]);
        l.addProperty("loan_category", offer[0]);
        l.addProperty("loan_sector", offer[4]);
        l.addProperty("loan_amount", String.format("%.2f", amount));
        l.addProperty("repayment_amount", String.format("%.2f", repayment(offer, amount)));
        l.addProperty("loan_term", offer[3]);
        l.addProperty("loan_repayment_type", "Fixed repayment");
        l.addProperty("paid_amount", "0.00");
        l.addProperty("status", status);
        l.addProperty("tnc_accepted", "draft".equals(status) ? "0" : "1");
        l.addProperty("country_currency_code", u.walletCode());
        l.addProperty("created_at", organizerNow());
        l.addProperty("is_group_loan", 0);
        l.add("payments", new JsonArray());
        u.list("loan").add(l);
        return l;
    }

    static JsonObject applyLoan(Call c) throws Refusal {
        double amount = Double.parseDouble(need(c, "loan_amount", "amount"));
        JsonObject l = newLoan(c.user, offerOf(need(c, "loan_category", "loan_category_id")), amount, "draft");
        return reply(16004, "Your application has been saved.", l);
    }

    /** The user's loans in a status; the stand-in holds one servicing loan for every user. */
    static JsonObject myLoans(Call c, String status) {
        if (c.user.list("loan").stream().noneMatch(l -> "current".equals(str(l, "status")))) newLoan(c.user, OFFERS[0], 1000, "current");
        if (c.user.list("loan").stream().noneMatch(l -> l.has("members"))) groupLoan(c.user);
        JsonArray list = new JsonArray();
        for (JsonObject l : c.user.list("loan")) {
            if (status.equals("servicing") != "current".equals(str(l, "status"))) continue;
            JsonObject r = new JsonObject();
            r.add("loan", l);
            r.add("loan_status", loanStatus(l));
            r.add("loan_organizer", organizer(c.user));
            r.add("loan_borrowers", borrowers(c.user, l));
            r.add("loan_term", new JsonObject());
            r.add("statement", statement(c.user, l));
            list.add(r);
        }
        JsonObject out = reply(16000, "My loans", list);
        out.addProperty("total", list.size());
        return out;
    }

    static JsonObject organizer(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "1");
        o.addProperty("alias", "Slide Finance");
        o.addProperty("timezone", "Asia/Singapore");
        o.addProperty("country_currency_code", u.walletCode());
        return o;
    }

    /** Now on the loan organizer's clock (its timezone above): the loan screens read a loan's status time in that zone. */
    static String organizerNow() {
        return java.time.LocalDateTime.now(java.time.ZoneId.of("Asia/Singapore")).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static JsonArray loanStatus(JsonObject l) {
        JsonObject s = new JsonObject();
        s.addProperty("status", str(l, "status"));
        s.addProperty("status_code", str(l, "status"));
        s.addProperty("status_name", str(l, "status").substring(0, 1).toUpperCase() + str(l, "status").substring(1));
        s.addProperty("is_current", "1");
        s.addProperty("description", str(l, "status"));
        s.addProperty("created_at", str(l, l.has("status_at") ? "status_at" : "created_at"));
        JsonArray a = new JsonArray();
        a.add(s);
        return a;
    }

    static JsonArray borrowers(User u, JsonObject l) {
        JsonArray a = new JsonArray();
        for (JsonObject m : members(u, l)) {
            JsonObject b = new JsonObject(), who = new JsonObject(), user = new JsonObject();
            who.addProperty("id", str(m, "user_profile_id"));
            who.addProperty("borrower_user_profile_id", str(m, "user_profile_id"));
            who.addProperty("full_name", str(m, "full_name"));
            user.addProperty("name", str(m, "full_name"));
            b.addProperty("id", str(m, "id"));
            b.addProperty("borrower_user_profile_id", str(m, "user_profile_id"));
            b.addProperty("full_name", str(m, "full_name"));
            b.addProperty("role", str(m, "role"));
            JsonObject url = new JsonObject(), image = new JsonObject();
            for (String size : new String[]{"s", "m", "o"}) url.addProperty(size, "images/" + size + "/" + str(m, "image"));
            image.add("url", url);
            who.add("profile_image_url", image);
            user.add("profile_image_url", image);
            who.add("user", user);
            b.add("profile_image_url", image);
            b.add("borrower", who);
            b.addProperty("loan_amount", str(m, "loan_amount"));
            b.addProperty("total_paid", str(m, "paid_amount"));
            b.addProperty("total_repayment_amount", str(m, "repayment_amount"));
            b.add("loan_statements", schedule(m));
            b.addProperty("fully_filled", filled(u, str(m, "id")));
            a.add(b);
        }
        return a;
    }

    /** Fellow members of the group loan the stand-in holds for every user: name, role, months repaid. */
    static final String[][] MEMBERS = {{"Ah Kow Tan", "treasurer", "2"}, {"Siti Rahman", "member", "0.5"}};

    static JsonObject groupLoan(User u) {
        JsonObject l = newLoan(u, OFFERS[1], 600, "current");
        double repayment = Double.parseDouble(str(l, "repayment_amount")), n = MEMBERS.length + 1;
        l.addProperty("is_group_loan", 1);
        l.addProperty("role", "group_leader");
        l.addProperty("group_alias", "Padi Growers");
        l.addProperty("group_loan_amount", String.format("%.2f", 600 * n));
        l.addProperty("group_repayment_amount", String.format("%.2f", repayment * n));
        JsonArray members = new JsonArray();
        for (int k = 0; k < MEMBERS.length; k++) {
            JsonObject m = new JsonObject();
            m.addProperty("id", str(l, "id") + "m" + k);
            m.addProperty("user_profile_id", "P" + str(l, "id") + k);
            m.addProperty("full_name", MEMBERS[k][0]);
            m.addProperty("role", MEMBERS[k][1]);
            m.addProperty("image", "avatar.png");
            m.addProperty("paid_amount", String.format("%.2f", repayment / Integer.parseInt(str(l, "loan_term")) * Double.parseDouble(MEMBERS[k][2])));
            members.add(m);
        }
        l.add("members", members);
        return l;
    }

    /** The loan's borrowers, the user first: each a copy of the loan with the borrower's id, name, role and paid amount. */
    static List<JsonObject> members(User u, JsonObject l) {
        List<JsonObject> all = new ArrayList<>();
        JsonObject me = l.deepCopy();
        me.addProperty("user_profile_id", u.id);
        me.addProperty("full_name", u.name);
        me.addProperty("image", u.image != null ? u.image : "avatar.png");
        if (!me.has("role")) me.addProperty("role", "borrower");
        all.add(me);
        if (l.has("members")) for (JsonElement e : l.getAsJsonArray("members")) {
            JsonObject m = l.deepCopy();
            e.getAsJsonObject().entrySet().forEach(f -> m.add(f.getKey(), f.getValue()));
            all.add(m);
        }
        return all;
    }

    static JsonObject member(User u, String id) throws Refusal {
        for (JsonObject l : u.list("loan")) for (JsonObject m : members(u, l)) if (str(m, "id").equals(id)) return m;
        throw new Refusal(16003, "No such borrower.");
    }

    /** The repayment schedule: one statement a month, the paid amount filling them in order. */
    static JsonArray schedule(JsonObject l) {
        int months = Integer.parseInt(str(l, "loan_term"));
        double part = Double.parseDouble(str(l, "repayment_amount")) / months, left = Double.parseDouble(str(l, "paid_amount"));
        java.time.LocalDate start = java.time.LocalDate.parse(str(l, "created_at").substring(0, 10));
        JsonArray a = new JsonArray();
        boolean current = false;
        for (int i = 1; i <= months; i++) {
            double paid = Math.min(part, left);
            left -= paid;
            JsonObject s = new JsonObject(), item = new JsonObject();
            s.addProperty("id", str(l, "id") + "-" + i);
            s.addProperty("statement_repayment_cycle", String.valueOf(i));
            s.addProperty("due_date", start.plusMonths(i) + " 00:00:00");
            s.addProperty("total_amount", String.format("%.2f", part));
            s.addProperty("total_paid", String.format("%.2f", paid));
            s.addProperty("total_amount_to_pay", (int) Math.round(part - paid));
            s.addProperty("is_current", !current && paid < part - 0.005 ? "1" : "0");
            current |= paid < part - 0.005;
            item.addProperty("description", "Repayment " + i);
            item.addProperty("amount", String.format("%.2f", part));
            item.addProperty("paid", String.format("%.2f", paid));
            JsonArray items = new JsonArray();
            items.add(item);
            s.add("loan_statement_items", items);
            a.add(s);
        }
        return a;
    }

    /** The current statement of every borrower of the loan, with the loan's totals. */
    static JsonObject statement(User u, JsonObject l) {
        JsonObject s = null;
        JsonArray each = new JsonArray();
        double total = 0, paid = 0;
        for (JsonObject m : members(u, l)) {
            JsonObject own = statement(m), b = own.getAsJsonArray("loan_borrowers").get(0).getAsJsonObject();
            b.addProperty("full_name", str(m, "full_name"));
            each.add(b);
            total += own.get("total_amount").getAsDouble();
            paid += own.get("total_paid").getAsDouble();
            if (s == null) s = own;
        }
        s.addProperty("total_amount", total);
        s.addProperty("total_paid", paid);
        s.addProperty("total_outstanding", total - paid);
        s.add("loan_borrowers", each);
        return s;
    }

    static JsonObject statement(JsonObject l) {
        JsonObject s = new JsonObject();
        for (JsonElement e : schedule(l)) {
            JsonObject next = e.getAsJsonObject();
            if (!"1".equals(str(next, "is_current"))) continue;
            double due = Double.parseDouble(str(next, "total_amount")) - Double.parseDouble(str(next, "total_paid"));
            s.addProperty("statement_no", Double.parseDouble(str(next, "statement_repayment_cycle")));
            s.addProperty("statement_repayment_cycle", str(next, "statement_repayment_cycle"));
            s.addProperty("id", str(next, "id"));
            s.addProperty("next_payment_date", str(next, "due_date"));
            s.addProperty("due_date", str(next, "due_date"));
            s.addProperty("next_payment_total_amount", due);
            s.addProperty("total_amount_to_pay", due);
            break;
        }
        double total = Double.parseDouble(str(l, "repayment_amount")), paid = Double.parseDouble(str(l, "paid_amount"));
        s.addProperty("total_arrears", 0);
        s.addProperty("total_amount", total);
        s.addProperty("total_paid", paid);
        s.addProperty("total_outstanding", total - paid);
        JsonObject mine = s.deepCopy(), loan = new JsonObject();
        mine.addProperty("loan_borrower_id", str(l, "id"));
        loan.addProperty("loan_amount", str(l, "loan_amount"));
        loan.addProperty("total_repayment_amount", str(l, "repayment_amount"));
        loan.addProperty("total_paid", str(l, "paid_amount"));
        loan.addProperty("amount_to_pay", s.has("total_amount_to_pay") ? s.get("total_amount_to_pay").getAsString() : "0");
        mine.add("loan", loan);
        JsonArray each = new JsonArray();
        each.add(mine);
        s.add("loan_borrowers", each);
        return s;
    }

    static JsonObject loanById(User u, String id) throws Refusal {
        for (JsonObject l : u.list("loan")) if (str(l, "id").equals(id)) return l;
        throw new Refusal(16003, "No such loan.");
    }

    /** The application forms by page_code: rows of type, code, label, required (1/0), options. */
    static final String[][][] FORMS = {
            {{"household_finance"}, {"header", null, "Household finance"}, {"number", "monthly_income", "Monthly household income", "1"},
                    {"number", "monthly_expenses", "Monthly household expenses", "1"}, {"dropdown", "housing", "Housing", "1", "Own,Rent,With family"}, {"date", "living_since", "Living there since", "0"}},
            {{"business_profile"}, {"text", "business_address", "Business address", "1"}, {"number", "employees", "Number of employees", "0"},
                    {"dropdown", "business_sector", "Sector", "1", "Retail,Food,Agriculture,Services"}, {"date", "business_start", "Started on", "0"}, {"image", "business_photo", "Photo of the business", "0"}},
            {{"personal_information_me"}, {"text", "nickname", "Nickname", "0"}, {"dropdown", "education", "Education", "1", "Primary,Secondary,Tertiary"}},
            {{"personal_information_family"}, {"number", "dependents", "Number of dependents", "1"}, {"dropdown", "marital_status", "Marital status", "1", "Single,Married,Widowed"}},
            {{"personal_information_finance"}, {"text", "employer_address", "Employer's address", "0"}, {"number", "years_employed", "Years with the employer", "1"}}};

    static String[][] formOf(String page) throws Refusal {
        for (String[][] f : FORMS) if (f[0][0].equals(page)) return f;
        throw new Refusal(16301, "No such form.");
    }

    /** What the user saved on a page of an application (a loan_borrower_id), empty if nothing yet. */
    static JsonObject answers(User u, String borrower, String page) {
        for (JsonObject a : u.list("form")) if (borrower.equals(str(a, "loan_borrower_id")) && page.equals(str(a, "page_code"))) return a.getAsJsonObject("fields");
        JsonObject a = new JsonObject();
        a.addProperty("loan_borrower_id", borrower);
        a.addProperty("page_code", page);
        a.add("fields", new JsonObject());
        u.list("form").add(a);
        return a.getAsJsonObject("fields");
    }

    /** Whether every required field of these pages (none named: of all) is answered. */
    static boolean filled(User u, String borrower, String... pages) {
        for (String[][] f : FORMS)
            if (pages.length == 0 || java.util.Arrays.asList(pages).contains(f[0][0]))
                for (String[] x : f) if (x.length > 3 && "1".equals(x[3]) && !answers(u, borrower, f[0][0]).has(x[1])) return false;
        return true;
    }

    static JsonArray form(Call c) throws Refusal {
        String page = need(c, "page_code");
        JsonObject saved = answers(c.user, loanById(c.user, need(c, "loan_borrower_id")).get("id").getAsString(), page);
        JsonArray fields = new JsonArray();
        for (String[] f : formOf(page)) {
            if (f.length < 2) continue;
            JsonObject o = new JsonObject();
            o.addProperty("type", f[0]);
            o.addProperty("code", f[1]);
            o.addProperty("label", f[2]);
            o.addProperty("required", f.length > 3 && "1".equals(f[3]));
            if (f.length > 4) {
                JsonArray options = new JsonArray();
                for (String v : f[4].split(",")) options.add(v);
                o.add("options", options);
            }
            if (f[1] != null && saved.has(f[1])) o.add("value", saved.get(f[1]));
            fields.add(o);
        }
        return fields;
    }

    /** Keeps a page's answers; a required field left empty is refused. */
    static JsonObject saveForm(Call c) throws Refusal {
        String page = need(c, "page_code"), borrower = loanById(c.user, need(c, "loan_borrower_id")).get("id").getAsString();
        JsonObject fields = new JsonObject();
        for (String[] f : formOf(page)) {
            if (f.length < 4) continue;
            String v = "1".equals(f[3]) ? need(c, f[1]) : c.p(f[1]);
            if (v != null) fields.addProperty(f[1], v);
        }
        JsonObject saved = answers(c.user, borrower, page), r = new JsonObject();
        saved.entrySet().clear();
        fields.entrySet().forEach(e -> saved.add(e.getKey(), e.getValue()));
        r.addProperty("fully_filled", filled(c.user, borrower, page));
        return reply(16303, "Your information has been saved.", r);
    }

    static JsonObject photo(Call c) throws Refusal {
        JsonObject p = image(c, need(c, "file"));
        p.addProperty("name", need(c, "file"));
        return p;
    }

    /** A record of the user's kept under a kind and key, made empty on first use. */
    static JsonObject kept(User u, String kind, String key) {
        for (JsonObject o : u.list(kind)) if (key.equals(str(o, "key"))) return o;
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        u.list(kind).add(o);
        return o;
    }

    /** The business profile of a borrower or an application; a submit keeps its name and photo. */
    static JsonObject businessProfile(Call c) throws Refusal {
        JsonObject p = kept(c.user, "business", need(c, "business_profile_type") + "/" + need(c, "reference_id"));
        if (c.path.equals("submit/profile")) {
            p.addProperty("business_name", need(c, "business_name"));
            JsonObject selfie = image(c, need(c, "selfie_image_url"));
            selfie.addProperty("name", c.p("selfie_image_url"));
            p.add("selfie_image_url", selfie);
        }
        return p;
    }

    /** The personal information's header: what the pages posted, and which pages are filled. */
    static JsonObject personalHeader(Call c) throws Refusal {
        String ref = need(c, "reference_id");
        JsonObject h = kept(c.user, "personal", need(c, "personal_information_type") + "/" + ref), identity = new JsonObject(), address = new JsonObject(), sections = new JsonObject();
        for (String k : new String[]{"full_name", "gender", "dob", "nationality", "id_type", "identity_number", "identity_issue", "identity_expiry", "address", "city", "province", "country", "postal_code"})
            if (c.path.equals("post/personal/info") && c.p(k) != null) h.addProperty(k, k.equals("gender") ? c.p(k).substring(0, 1).toUpperCase() : k.equals("dob") ? dateTime(c.p(k)) : c.p(k));
        for (String k : new String[]{"id_front_image_url", "id_back_image_url", "selfie_image_url"})
            if (c.path.equals("post/personal/info") && c.p(k) != null) { JsonObject i = image(c, c.p(k)); i.addProperty("name", c.p(k)); h.add(k, i); }
        JsonObject r = h.deepCopy();
        r.addProperty("id", ref);
        r.addProperty("reference_id", ref);
        identity.addProperty("number", str(h, "identity_number"));
        identity.addProperty("issue_date", str(h, "identity_issue"));
        identity.addProperty("expiry_date", str(h, "identity_expiry"));
        for (String k : new String[]{"address", "city", "province", "country", "postal_code"}) address.addProperty(k, str(h, k));
        r.add("identity", identity);
        r.add("address", address);
        r.add("borrower_personal_information_attributes", new JsonArray());
        for (String page : new String[]{"personal_information_me", "personal_information_family", "personal_information_finance"}) sections.addProperty(page, filled(c.user, ref, page));
        r.add("section_filled", sections);
        r.addProperty("fully_filled", filled(c.user, ref, "personal_information_me", "personal_information_family", "personal_information_finance") && h.has("identity_number"));
        return r;
    }

    /** A date as the forms show it (12 Mar 1990) kept as the server's date-time; other forms kept as they are. */
    static String dateTime(String shown) {
        try {
            return java.time.LocalDate.parse(shown, java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy", java.util.Locale.ENGLISH)) + " 00:00:00";
        } catch (java.time.format.DateTimeParseException e) {
            return shown;
        }
    }

    /** An application's media library: listed, uploaded (the file's name kept) or deleted. */
    static JsonObject media(Call c) throws Refusal {
        if (c.path.equals("delete/media")) {
            String id = need(c, "loan_media_id");
            c.user.list("media").removeIf(m -> id.equals(str(m, "id")));
            return reply(16071, "The media has been deleted.", null);
        }
        String ref = need(c, "reference_id");
        if (c.path.equals("upload/media")) {
            JsonObject m = new JsonObject(), r = new JsonObject(), url = new JsonObject();
            m.addProperty("id", id());
            m.addProperty("reference_id", ref);
            m.addProperty("media_type", need(c, "media_type"));
            m.addProperty("media_name", c.p("media_name") != null ? c.p("media_name") : need(c, "file"));
            m.add("media_url", photo(c));
            c.user.list("media").add(m);
            url.add("media_url", photo(c));
            r.addProperty("raw_filename", need(c, "file"));
            r.add("media_url", url);
            return reply(16069, "The media has been uploaded.", r);
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : c.user.list("media")) if (ref.equals(str(m, "reference_id"))) list.add(m);
        JsonObject r = new JsonObject();
        r.add("loan_media", list);
        return reply(16065, "Media", r);
    }

    /** The borrower of an application with how far each of its forms is filled. */
    static JsonObject borrowerForms(User u, JsonObject l) {
        JsonObject r = new JsonObject(), who = new JsonObject(), user = new JsonObject(), image = new JsonObject(), url = new JsonObject();
        String id = str(l, "id");
        for (String k : new String[]{"id", "loan_alias", "loan_amount", "repayment_amount", "country_currency_code"}) r.addProperty(k, str(l, k));
        url.addProperty("o", "images/o/" + (u.image != null ? u.image : "avatar.png"));
        image.add("url", url);
        user.addProperty("name", u.name);
        user.add("profile_image_url", image);
        who.addProperty("rating", "0");
        who.add("user", user);
        r.add("borrower", who);
        String[][] parts = {{"borrower_personal_information", "personal_information_me", "personal_information_family", "personal_information_finance"},
                {"borrower_household_finance", "household_finance"}, {"borrower_business_profile", "business_profile"}};
        for (String[] p : parts) {
            JsonObject part = new JsonObject();
            part.addProperty("fully_filled", filled(u, id, java.util.Arrays.copyOfRange(p, 1, p.length)));
            r.add(p[0], part);
        }
        return r;
    }

    static JsonObject loanOf(Call c) throws Refusal {
        JsonObject l = loanById(c.user, need(c, "loan_id", "loan_borrower_id")), r = new JsonObject(), info = new JsonObject();
        info.addProperty("id", str(l, "id"));
        info.addProperty("loan_category_id", str(l, "loan_category"));
        info.addProperty("reference_id", str(l, "id"));
        info.addProperty("loan_information_type", "loan");
        info.addProperty("fully_filled", informed(c.user, l));
        r.add("loan_information", info);
        r.add("loan", l);
        r.add("loan_borrower", borrowers(c.user, l));
        r.add("loan_status", loanStatus(l));
        r.add("loan_term", new JsonObject());
        r.add("loan_organizer", organizer(c.user));
        r.getAsJsonObject("loan_organizer").add("terms_and_condition_url", link(c, "loan/tnc"));
        r.add("statement", statement(c.user, l));
        return r;
    }

    /** Whether the borrower has told the application's story, area and short description. */
    static boolean informed(User u, JsonObject l) {
        JsonObject info = kept(u, "loan_information", str(l, "id"));
        return info.has("area") && info.has("borrower_story") && info.has("short_description");
    }

    /** An application's loan information: its loan's sector, with what the borrower writes about it. */
    static JsonObject loanInformation(Call c) throws Refusal {
        JsonObject l = loanById(c.user, need(c, "reference_id")), info = kept(c.user, "loan_information", str(l, "id"));
        boolean update = c.path.equals("update/loan/information");
        if (update) {
            for (String k : new String[]{"area", "borrower_story", "short_description"}) info.addProperty(k, need(c, k));
            info.addProperty("loan_sub_sector", c.p("loan_sub_sector"));
        }
        JsonObject r = info.deepCopy();
        r.remove("key");
        r.addProperty("id", str(l, "id"));
        r.addProperty("reference_id", str(l, "id"));
        r.addProperty("loan_information_type", "loan");
        r.addProperty("loan_category_id", str(l, "loan_category"));
        r.addProperty("loan_sector", str(l, "loan_sector"));
        r.addProperty("fully_filled", informed(c.user, l));
        return update ? reply(16253, "Your loan information has been saved.", r) : reply(16247, "Loan information", r);
    }

    /** A draft, or an application sent back, that its borrower may still change, submit or delete. */
    static JsonObject draft(Call c) throws Refusal {
        JsonObject l = loanById(c.user, need(c, "loan_id"));
        if (!"draft".equals(str(l, "status")) && !"rejected_application".equals(str(l, "status"))) throw new Refusal(16008, "This application has already been submitted.");
        return l;
    }

    /** Sends an application for review once its information, borrower forms and terms are complete. */
    static JsonObject submitLoan(Call c) throws Refusal {
        JsonObject l = draft(c);
        if (!"reviewing".equals(need(c, "status"))) throw new Refusal(16007, "An application can only be sent for review.");
        if (!informed(c.user, l) || !filled(c.user, str(l, "id")) || !"1".equals(str(l, "tnc_accepted")))
            throw new Refusal(16009, "Please complete your application before submitting it.");
        l.addProperty("status", "reviewing");
        l.addProperty("status_at", organizerNow());
        return reply(16006, "Your application has been submitted.", l);
    }

    static JsonObject deleteLoan(Call c) throws Refusal {
        JsonObject l = draft(c);
        c.user.list("loan").remove(l);
        c.user.list("deleted_loan").add(l);
        return reply(16012, "Your application has been deleted.", l);
    }

    /** A new amount for a draft; what it costs to repay follows. */
    static JsonObject loanAmount(Call c) throws Refusal {
        JsonObject l = draft(c);
        double amount = Double.parseDouble(need(c, "loan_amount").replace(",", ""));
        if (amount <= 0) throw new Refusal(16010, "Kindly enter your requested loan amount.");
        l.addProperty("loan_amount", String.format("%.2f", amount));
        l.addProperty("repayment_amount", String.format("%.2f", repayment(offerOf(str(l, "loan_category")), amount)));
        JsonObject r = l.deepCopy();
        r.addProperty("group_loan_amount", str(l, "loan_amount"));
        r.addProperty("group_repayment_amount", str(l, "repayment_amount"));
        return reply(16006, "Your loan amount has been changed.", r);
    }

    static JsonObject serverFee(Call c) {
        JsonObject mode = new JsonObject(), fees = new JsonObject(), r = new JsonObject();
        mode.addProperty("payment_code", "EWA");
        mode.addProperty("direction", "IN");
        mode.addProperty("is_default", true);
        JsonArray modes = new JsonArray();
        modes.add(mode);
        fees.addProperty("fee", "0.00");
        fees.addProperty("total_service_fee", "0.00");
        fees.addProperty("total_service_fee_percentage", "0");
        fees.add("payment_mode", modes);
        r.add("Repayment", fees);
        r.add("Withdrawal", fees);
        return reply(9100, "Service fee", r);
    }

    /** A repayment from the e-wallet: the balance falls, the loan's statements fill. */
    static JsonObject repay(Call c) throws Refusal {
        JsonObject l = loanById(c.user, need(c, "loan_id", "loan_borrower_id"));
        double amount = Double.parseDouble(need(c, "amount", "to_amount").replace(",", ""));
        if (amount <= 0) throw new Refusal(16108, "Please enter an amount.");
        if (amount > c.user.balance) throw new Refusal(16109, "Your e-wallet balance is not enough.");
        c.user.balance -= amount;
        l.addProperty("paid_amount", String.format("%.2f", Double.parseDouble(str(l, "paid_amount")) + amount));
        JsonObject pay = new JsonObject();
        pay.addProperty("transactionID", transactionId());
        pay.addProperty("module_code", "LON");
        pay.addProperty("payment_code", "EWA");
        JsonObject t = record(c.user, pay, "Loan Repayment " + str(l, "loanID"), -amount);
        t.addProperty("loan_id", str(l, "id"));
        t.addProperty("paid", String.format("%.2f", amount));
        l.getAsJsonArray("payments").add(t);
        JsonObject request = new JsonObject(), transaction = new JsonObject(), r = new JsonObject();
        request.addProperty("loan_id", str(l, "id"));
        transaction.addProperty("transactionID", str(t, "transactionID"));
        r.add("request_info", request);
        r.add("transaction_info", transaction);
        return reply(16107, "Your repayment has been made.", r);
    }

    static JsonObject receiptOf(JsonObject t) {
        JsonObject tr = new JsonObject(), item = new JsonObject(), pay = new JsonObject(), r = new JsonObject();
        tr.addProperty("transactionID", str(t, "transactionID"));
        tr.addProperty("created_at", str(t, "created_at"));
        tr.addProperty("country_currency_code", str(t, "country_currency_code"));
        tr.addProperty("total_amount", Double.parseDouble(str(t, "paid")));
        tr.addProperty("transaction_type_code", "borrower_repayment_in");
        tr.addProperty("transaction_type", "Loan Repayment");
        tr.addProperty("transaction_type_desc", "Loan Repayment");
        tr.addProperty("description", str(t, "description"));
        item.addProperty("description", str(t, "description"));
        item.addProperty("item_type", "repayment");
        item.addProperty("net_amount", str(t, "paid"));
        JsonArray items = new JsonArray(), pays = new JsonArray();
        items.add(item);
        tr.add("items", items);
        pay.addProperty("amount", str(t, "paid"));
        pay.addProperty("country_currency_code", str(t, "country_currency_code"));
        pay.addProperty("payment_code", "EWA");
        pay.addProperty("payment_mode_name", "E-Wallet");
        pay.addProperty("created_at", str(t, "created_at"));
        pays.add(pay);
        JsonObject loan = new JsonObject(), request = new JsonObject();
        request.addProperty("display_rate", "1");
        request.addProperty("to_amount", str(t, "paid"));
        loan.add("request", request);
        loan.addProperty("receipt_no", str(t, "transactionID").replace("TRX", "R"));
        r.add("loan", loan);
        r.add("transaction", tr);
        r.add("transaction_items", items);
        r.add("payment", pays);
        return r;
    }

    static JsonObject loanReceipt(Call c) throws Refusal {
        String id = need(c, "transactionID");
        for (JsonObject l : c.user.list("loan"))
            for (JsonElement t : l.getAsJsonArray("payments"))
                if (id.equals(str(t.getAsJsonObject(), "transactionID"))) return reply(9092, "Receipt", receiptOf(t.getAsJsonObject()));
        for (JsonObject pay : payments.values())
            if (id.equals(str(pay, "transactionID")) && c.user.id.equals(str(pay, "user")) && "INV".equals(str(pay, "module_code"))) return reply(9092, "Receipt", investmentReceipt(c.user, pay));
        throw new Refusal(9093, "No such transaction.");
    }

    /** An investment's receipt: the amount lent in the loan's currency, the fee, and the total paid from the wallet. */
    static JsonObject investmentReceipt(User u, JsonObject pay) throws Refusal {
        String[] l = loan(str(pay, "loan_id"));
        JsonObject t = new JsonObject(), loan = new JsonObject(), fee = new JsonObject();
        for (String k : new String[]{"transactionID", "created_at"}) t.addProperty(k, str(pay, k));
        t.addProperty("country_currency_code", u.walletCode());
        t.addProperty("paid", str(pay, "amount"));
        JsonObject r = receiptOf(t), tr = r.getAsJsonObject("transaction"), request = r.getAsJsonObject("loan").getAsJsonObject("request");
        tr.addProperty("transaction_type_code", "investor_investment_in");
        for (String k : new String[]{"transaction_type", "transaction_type_desc"}) tr.addProperty(k, "Investment");
        loan.addProperty("country_currency_code", l[2]);
        loan.addProperty("loan_alias", l[1]);
        r.getAsJsonObject("loan").add("loan", loan);
        request.addProperty("to_amount", str(pay, "to_amount"));
        request.addProperty("display_rate", String.valueOf(pay.get("to_amount").getAsDouble() / (pay.get("amount").getAsDouble() - INVEST_FEE)));
        fee.addProperty("item_type", "corporate_service_fee");
        fee.addProperty("net_amount", String.format("%.2f", INVEST_FEE));
        r.getAsJsonArray("transaction_items").add(fee);
        r.getAsJsonArray("payment").get(0).getAsJsonObject().addProperty("payment_mode_name", modeName(str(pay, "payment_code")));
        return r;
    }

    /** The repayments made on the loans asked (reference_ids[n]), newest first. */
    static JsonObject loanStatement(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject l : c.user.list("loan")) {
            if (!c.params.containsValue(str(l, "id"))) continue;
            JsonArray pays = l.getAsJsonArray("payments");
            for (int i = pays.size() - 1; i >= 0; i--) list.add(receiptOf(pays.get(i).getAsJsonObject()));
        }
        return reply(15034, "Statement", list);
    }

    static double num(JsonObject o, String key) {
        return Double.parseDouble(str(o, key));
    }

    /** The group's schedule: each month's statement summed over the borrowers, with each one's part; the first month not fully paid is current. */
    static JsonObject repayOverview(Call c) throws Refusal {
        JsonObject l = loanById(c.user, need(c, "loan_id")), loan = new JsonObject(), r = new JsonObject();
        List<JsonObject> ms = members(c.user, l);
        List<JsonArray> schedules = new ArrayList<>();
        for (JsonObject m : ms) schedules.add(schedule(m));
        JsonArray statements = new JsonArray();
        double lent = 0, total = 0, paid = 0;
        boolean current = false;
        for (int i = 0; i < schedules.get(0).size(); i++) {
            JsonObject s = new JsonObject(), first = schedules.get(0).get(i).getAsJsonObject();
            JsonArray each = new JsonArray();
            double amount = 0, got = 0;
            for (int k = 0; k < ms.size(); k++) {
                JsonObject own = schedules.get(k).get(i).getAsJsonObject(), b = new JsonObject();
                b.addProperty("id", str(own, "id"));
                b.addProperty("loan_statement_id", str(own, "id"));
                b.addProperty("loan_borrower_id", str(ms.get(k), "id"));
                b.addProperty("full_name", str(ms.get(k), "full_name"));
                b.addProperty("user_profile_id", str(ms.get(k), "user_profile_id"));
                b.addProperty("is_me", k == 0);
                b.addProperty("total_amount", str(own, "total_amount"));
                b.addProperty("total_paid", str(own, "total_paid"));
                b.addProperty("total_amount_to_pay", num(own, "total_amount") - num(own, "total_paid"));
                b.addProperty("total_arrears", 0);
                each.add(b);
                amount += num(own, "total_amount");
                got += num(own, "total_paid");
            }
            s.addProperty("statement_no", String.valueOf(i + 1));
            s.addProperty("statement_repayment_cycle", str(first, "statement_repayment_cycle"));
            s.addProperty("due_date", str(first, "due_date"));
            s.addProperty("is_current", !current && got < amount - 0.005 ? "1" : "0");
            current |= got < amount - 0.005;
            s.addProperty("total_amount", amount);
            s.addProperty("total_paid", got);
            s.addProperty("next_payment_total_amount", amount - got);
            s.addProperty("total_outstanding", amount - got);
            s.addProperty("total_arrears", 0);
            s.add("loan_borrowers", each);
            statements.add(s);
            total += amount;
            paid += got;
        }
        for (JsonObject m : ms) lent += num(m, "loan_amount");
        for (String k : new String[]{"id", "loanID", "loan_alias", "country_currency_code", "status"}) loan.addProperty(k, str(l, k));
        loan.addProperty("status_name", loanStatus(l).get(0).getAsJsonObject().get("status_name").getAsString());
        loan.addProperty("loan_amount", String.format("%.2f", lent));
        loan.addProperty("actual_loan_amount", String.format("%.2f", lent));
        loan.addProperty("fundraised_amount", String.format("%.2f", lent));
        loan.addProperty("repayment_amount", String.format("%.2f", total));
        loan.addProperty("paid_amount", String.format("%.2f", paid));
        r.add("loan", loan);
        r.add("statements", statements);
        return reply(16163, "Repayment overview", r);
    }

    /** One borrower's schedule and totals, the items in whole amounts as the screen reads them. */
    static JsonObject repayDetail(JsonObject m) {
        JsonObject r = new JsonObject(), who = new JsonObject(), user = new JsonObject(), image = new JsonObject(), url = new JsonObject();
        JsonArray statements = schedule(m);
        for (JsonElement s : statements)
            for (JsonElement i : s.getAsJsonObject().getAsJsonArray("loan_statement_items")) i.getAsJsonObject().addProperty("amount", Math.round(num(i.getAsJsonObject(), "amount")));
        user.addProperty("full_name", str(m, "full_name"));
        user.addProperty("name", str(m, "full_name"));
        url.addProperty("o", "images/o/" + str(m, "image"));
        image.add("url", url);
        who.add("user", user);
        who.add("profile_image_url", image);
        r.add("borrower", who);
        r.add("loan_statements", statements);
        r.addProperty("total_paid", str(m, "paid_amount"));
        r.addProperty("total_repayment_amount", str(m, "repayment_amount"));
        return reply(16163, "Repayment detail", r);
    }

    /** The group of a loan: its name, meeting day, time and place in the user's country, and its borrowers. */
    static JsonObject groupDetail(Call c) throws Refusal {
        JsonObject l = loanById(c.user, need(c, "loan_id")), r = new JsonObject(), day = new JsonObject(), place = new JsonObject();
        JsonArray list = borrowers(c.user, l);
        double lent = 0;
        for (JsonElement b : list) lent += num(b.getAsJsonObject(), "loan_amount");
        r.addProperty("alias", l.has("group_alias") ? str(l, "group_alias") : str(l, "loan_alias"));
        day.addProperty("value", "Monday");
        r.add("day", day);
        r.addProperty("time", "09:00");
        for (String[] p : PLACES)
            if (p[0].equals(c.user.country)) {
                place.addProperty("address", "12 Jalan Tani");
                place.addProperty("postal_code", "40000");
                place.addProperty("country", p[0]);
                place.addProperty("province", p[1]);
                place.addProperty("city", p[1] + "-1");
            }
        r.add("meeting_point", place);
        r.addProperty("total_loan_amount", Math.round(lent));
        r.add("loan_borrowers", list);
        return reply(16664, "Group borrowers", r);
    }

    /** The loan's notices as a page: each repayment made, then the next one due. */
    static JsonObject loanMessage(Call c) throws Refusal {
        JsonObject l = loanById(c.user, need(c, "loan_id")), next = statement(l);
        StringBuilder html = new StringBuilder("<h3>" + str(l, "loan_alias") + "</h3>");
        for (JsonElement e : l.getAsJsonArray("payments")) html.append("<p>").append(str(e.getAsJsonObject(), "created_at")).append(": repaid ").append(str(l, "country_currency_code")).append(" ").append(str(e.getAsJsonObject(), "paid")).append("</p>");
        if (next.has("due_date")) html.append(String.format("<p>Next repayment: %.2f due on %s</p>", next.get("total_amount_to_pay").getAsDouble(), str(next, "due_date")));
        return reply(16002, "Loan messages", new com.google.gson.JsonPrimitive(html.toString()));
    }

    /** What paying late means (the my-loans risk dialog): a default_info entry whose message is {"header", "content"}, with each servicing loan's next repayment. */
    static JsonObject loanRiskInfo(Call c) {
        JsonObject m = new JsonObject(), info = new JsonObject();
        JsonArray content = new JsonArray();
        content.add("A repayment not made by its due date is late, and the loan is then at risk of default.");
        for (JsonObject l : c.user.list("loan")) {
            JsonObject next = "current".equals(str(l, "status")) ? statement(l) : new JsonObject();
            if (next.has("due_date")) content.add(String.format("%s: %s %.2f due on %s", str(l, "loan_alias"), c.user.currency(), next.get("total_amount_to_pay").getAsDouble(), str(next, "due_date")));
        }
        m.addProperty("header", "Repaying late");
        m.add("content", content);
        info.addProperty("code", "default_info");
        info.addProperty("message", m.toString());
        JsonArray list = new JsonArray();
        list.add(info);
        return reply(16322, "Risk info", list);
    }

    /** The lenders who funded the user's loans: name, country. */
    static final String[][] FUNDERS = {{"Grace Lim", "SG"}, {"Arjun Nair", "MY"}, {"Budi Santoso", "ID"}, {"Wei Jie Ong", "SG"}};

    static JsonObject loanInvestors(Call c) throws Refusal {
        loanById(c.user, need(c, "loan_id"));
        JsonArray list = new JsonArray();
        java.util.Set<String> countries = new java.util.HashSet<>();
        for (String[] f : FUNDERS) {
            JsonObject i = new JsonObject(), user = new JsonObject(), country = new JsonObject();
            user.addProperty("name", f[0]);
            country.addProperty("flag_image_url", "http://" + c.headers.getFirst("Host") + "/promo/image/flag-" + f[1] + ".png");
            i.add("user", user);
            i.add("country", country);
            list.add(i);
            countries.add(f[1]);
        }
        JsonObject r = new JsonObject();
        r.add("loan_investor", list);
        r.addProperty("total_country", String.valueOf(countries.size()));
        return reply(16047, "Investors", r);
    }

    /** What a loan's money may be used for: withdrawing it from the e-wallet. */
    static JsonArray holdingOptions() {
        return JsonParser.parseString("[{\"module_code\":\"EWL\",\"is_supported\":\"1\"}]").getAsJsonArray();
    }

    /** The terms the loan was given on: its offer's rate, term and fees, and the user's schedule. */
    static JsonObject loanTerms(Call c) throws Refusal {
        JsonObject l = loanById(c.user, need(c, "loan_id")), r = new JsonObject(), info = new JsonObject(), category = new JsonObject(), frequency = new JsonObject();
        String[] o = offerOf(str(l, "loan_category"));
        for (String[] v : new String[][]{{"loan_period", o[3] + " months"}, {"loan_repayment_type", "Fixed repayment"}, {"disbursement_mode", "E-wallet"}, {"fundraising_period", "30 days"},
                {"min_raised_percentage", "100"}, {"admin_fee", "0"}, {"secured_fee", "0"}, {"late_payment_fee", "0"}, {"loan_frozen_deposit_value", "0"}}) info.addProperty(v[0], v[1]);
        frequency.addProperty("value", "Monthly");
        category.addProperty("interest_rate_monthly", o[2]);
        category.add("loan_frequency", frequency);
        JsonArray overview = new JsonArray();
        for (JsonElement e : schedule(l)) {
            JsonObject s = e.getAsJsonObject(), row = new JsonObject(), item = new JsonObject();
            JsonArray items = new JsonArray();
            item.addProperty("description", "Repayment " + str(s, "statement_repayment_cycle"));
            item.addProperty("amount", Math.round(num(s, "total_amount")));
            items.add(item);
            row.addProperty("country_currency_code", str(l, "country_currency_code"));
            row.addProperty("due_date", str(s, "due_date"));
            row.addProperty("total_amount", Math.round(num(s, "total_amount")));
            row.add("loan_statement_items", items);
            overview.add(row);
        }
        r.add("loan", info);
        r.add("loan_category", category);
        r.add("holding_account_option", holdingOptions());
        r.add("overview_loan_statement", overview);
        return reply(16026, "Loan terms", r);
    }

    // ---- group buy ----

    /** The campaigns: id, product, original price, group price, quantity offered. */
    static final String[][] CAMPAIGNS = {{"GB1", "Durian Feast Box", "48.00", "30.00", "50"}, {"GB2", "Kopi Beans 1kg", "25.00", "18.50", "100"}};
    static final java.util.Map<String, Integer> SOLD = new java.util.concurrent.ConcurrentHashMap<>();

    static JsonArray deliveryModes() {
        JsonArray list = named("HD", "Home delivery", "SC", "Collect at store");
        for (int i = 0; i < list.size(); i++) {
            JsonObject m = list.get(i).getAsJsonObject();
            JsonArray countries = new JsonArray();
            for (String[] c : COUNTRIES) countries.add(c[0]);
            m.addProperty("fee_per_item", i == 0 ? "5.00" : "0.00");
            m.addProperty("avg_delivery_time", i == 0 ? "3 days" : "1 day");
            m.add("supported_countries", countries);
        }
        return list;
    }

    static String[] groupBuy(String id) throws Refusal {
        for (String[] g : CAMPAIGNS) if (g[0].equalsIgnoreCase(id)) return g;
        throw new Refusal(8034, "This campaign is not available.");
    }

    static JsonObject image(Call c, String name) {
        JsonObject url = new JsonObject(), image = new JsonObject();
        for (String size : new String[]{"s", "m", "o"}) url.addProperty(size, "http://" + c.headers.getFirst("Host") + "/img/" + size + "/" + name);
        image.add("url", url);
        return image;
    }

    static JsonObject link(Call c, String page) {
        JsonObject o = new JsonObject();
        o.addProperty("url", "http://" + c.headers.getFirst("Host") + "/" + page);
        return o;
    }

    static JsonObject campaign(Call c, String[] g) {
        int sold = SOLD.getOrDefault(g[0], 0);
        JsonObject campaign = new JsonObject(), product = new JsonObject(), merchant = new JsonObject(), mobile = new JsonObject(), fees = new JsonObject(), o = new JsonObject();
        campaign.addProperty("id", g[0]);
        campaign.addProperty("discounted_price", g[3]);
        campaign.addProperty("original_qty", g[4]);
        campaign.addProperty("qty_sold", String.valueOf(sold));
        campaign.addProperty("qty_left", String.valueOf(Integer.parseInt(g[4]) - sold));
        campaign.addProperty("valid_from", "2026-01-01 00:00:00");
        campaign.addProperty("valid_to", "2027-12-31 23:59:59");
        campaign.addProperty("share_url", "https://deeplink.example/groupbuy/" + g[0]);
        product.addProperty("id", g[0]);
        product.addProperty("name", g[1]);
        product.addProperty("original_price", g[2]);
        product.addProperty("short_description", g[1] + ", bought together");
        product.add("image_url", image(c, g[0] + ".jpg"));
        product.add("description_detail_url", link(c, "groupbuy/" + g[0]));
        product.add("terms_and_condition_url", link(c, "groupbuy/terms"));
        mobile.addProperty("dialing_code", "65");
        mobile.addProperty("mobile_number", "61230000");
        merchant.addProperty("name", "Slide Mart");
        merchant.addProperty("email", "mart@example.com");
        merchant.add("mobile_no", mobile);
        merchant.add("profile_image_url", image(c, "mart.jpg"));
        fees.add("fee", new JsonArray());
        fees.add("payment_mode", modes("in", true));
        o.add("campaign", campaign);
        o.add("product", product);
        o.add("merchant", merchant);
        o.add("fee_detail", fees);
        o.add("criteria_setting", new JsonArray());
        return o;
    }

    /** An order for qty of a campaign, waiting for its checkout. */
    static JsonObject campaignRequest(Call c) throws Refusal {
        String[] g = groupBuy(need(c, "campaign_id"));
        int qty = Integer.parseInt(need(c, "qty"));
        if (qty < 1 || SOLD.getOrDefault(g[0], 0) + qty > Integer.parseInt(g[4])) throw new Refusal(8022, "Not enough left in this campaign.");
        JsonObject payment = JsonParser.parseString(need(c, "payment_info")).getAsJsonObject(), delivery = c.p("delivery_info") != null ? JsonParser.parseString(c.p("delivery_info")).getAsJsonObject() : new JsonObject();
        double fee = delivery.has("total_fee") ? delivery.get("total_fee").getAsDouble() : 0;
        JsonObject order = new JsonObject(), r = new JsonObject(), trx = new JsonObject();
        order.addProperty("id", id());
        order.addProperty("campaign_id", g[0]);
        order.addProperty("qty", qty);
        order.addProperty("amount", qty * Double.parseDouble(g[3]) + fee);
        order.addProperty("payment_code", str(payment, "payment_code"));
        order.addProperty("status", "pending");
        order.add("delivery", delivery);
        c.user.list("groupbuy").add(order);
        trx.addProperty("id", str(order, "id"));
        r.add("transaction", trx);
        r.addProperty("payment_response", "{}");
        return reply(8021, "Order placed.", r);
    }

    /** The order is paid from the wallet and listed in the transactions. */
    static JsonObject campaignCheckout(Call c) throws Refusal {
        String id = need(c, "transaction_id");
        for (JsonObject order : c.user.list("groupbuy")) {
            if (!str(order, "id").equals(id) || !"pending".equals(str(order, "status"))) continue;
            double amount = order.get("amount").getAsDouble();
            if (amount > c.user.balance) throw new Refusal(8015, "Your balance is too low for this order.");
            c.user.balance -= amount;
            SOLD.merge(str(order, "campaign_id"), order.get("qty").getAsInt(), Integer::sum);
            order.addProperty("status", "paid");
            JsonObject pay = new JsonObject();
            pay.addProperty("transactionID", transactionId());
            pay.addProperty("module_code", "GBY");
            pay.addProperty("payment_code", "EWA");
            order.addProperty("transactionID", str(pay, "transactionID"));
            order.addProperty("created_at", now());
            record(c.user, pay, "Group buy " + groupBuy(str(order, "campaign_id"))[1] + " x" + str(order, "qty"), -amount);
            JsonObject trx = new JsonObject(), r = new JsonObject();
            trx.addProperty("transactionID", str(pay, "transactionID"));
            r.add("transaction", trx);
            return reply(8014, "Your order has been paid.", r);
        }
        throw new Refusal(8016, "No such order.");
    }

    static JsonObject groupBuyReceipt(Call c) throws Refusal {
        String id = need(c, "transactionID", "transaction_id");
        for (JsonObject order : c.user.list("groupbuy")) {
            if (!id.equals(str(order, "transactionID"))) continue;
            String[] g = groupBuy(str(order, "campaign_id"));
            JsonObject trx = new JsonObject(), item = new JsonObject(), payment = new JsonObject(), delivery = new JsonObject(), r = new JsonObject();
            trx.addProperty("transactionID", id);
            trx.addProperty("created_at", str(order, "created_at"));
            trx.addProperty("country_currency_code", c.user.walletCode());
            trx.addProperty("total_amount", order.get("amount").getAsDouble());
            trx.add("items", new JsonArray());
            item.addProperty("id", g[0]);
            item.addProperty("item_type", "campaign");
            item.addProperty("name", g[1]);
            item.addProperty("description", g[1] + ", bought together");
            item.addProperty("quantity", str(order, "qty"));
            item.addProperty("unit_price", g[3]);
            item.addProperty("net_amount", String.format("%.2f", order.get("qty").getAsInt() * Double.parseDouble(g[3])));
            JsonArray items = new JsonArray(), payments = new JsonArray();
            items.add(item);
            payment.addProperty("transactionID", id);
            payment.addProperty("payment_code", str(order, "payment_code"));
            payment.addProperty("payment_mode_name", modeName(str(order, "payment_code")));
            payment.addProperty("amount", str(order, "amount"));
            payment.addProperty("status", "paid");
            payments.add(payment);
            delivery.add("item", new JsonArray());
            JsonObject d = order.getAsJsonObject("delivery"), mode = new JsonObject();
            for (JsonElement m : deliveryModes()) if (m.getAsJsonObject().get("code").getAsString().equals(str(d, "delivery_mode_code"))) mode = m.getAsJsonObject();
            mode.addProperty("delivery_mode_code", str(mode, "code"));
            mode.addProperty("delivery_mode_name", str(mode, "name"));
            mode.addProperty("ref_item_id", g[0]);
            delivery.getAsJsonArray("item").add(mode);
            for (JsonObject a : c.user.list("address")) if (str(a, "id").equals(str(d, "recipient_shipping_address_id"))) delivery.add("shipping_address", a);
            r.add("transaction", trx);
            r.add("transaction_items", items);
            r.add("payment", payments);
            r.add("delivery_info", delivery);
            return reply(9092, "Receipt", r);
        }
        throw new Refusal(9093, "No such transaction.");
    }

    static JsonObject saveAddress(Call c) throws Refusal {
        need(c, "address");
        String id = c.p("recipient_address_id");
        JsonObject a = null;
        for (JsonObject o : c.user.list("address")) if (str(o, "id").equals(id)) a = o;
        if (a == null) {
            a = new JsonObject();
            a.addProperty("id", id());
            a.addProperty("created_at", now());
            a.addProperty("user_profile_id", c.user.id);
            c.user.list("address").add(a);
        }
        for (String k : new String[]{"name", "dialing_code", "mobile_number", "country_code", "province", "city", "address", "postal_code", "recipient_user_profile_id"})
            if (c.p(k) != null) a.addProperty(k, c.p(k));
        return reply(id == null ? 10140 : 10144, "The address has been saved.", a);
    }

    // ---- QR codes ----

    /** The user's QR code: "SLIDE.account.name.Base64(message).signature", signed as QrScanFragment checks it. */
    static JsonObject qrCode(Call c) throws Exception {
        JsonObject message = new JsonObject();
        if (c.p("message") != null && c.p("message").startsWith("{")) {
            JsonParser.parseString(c.p("message")).getAsJsonObject().entrySet().forEach(e -> message.add(e.getKey().toUpperCase(), e.getValue()));
        }
        message.addProperty("ACTION", c.p("action") != null ? c.p("action") : "STATIC");
        if (!message.has("COLLECTION_MODE")) message.addProperty("COLLECTION_MODE", "EWA");
        message.addProperty("COUNTRY_CURRENCY_CODE", c.user.walletCode());
        String body = "SLIDE." + c.user.id + "." + c.user.name.replace('.', ' ') + "."
                + java.util.Base64.getEncoder().encodeToString(message.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String code = body + "." + sign(body);
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("qr", "http://" + c.headers.getFirst("Host") + "/qr?code=" + java.net.URLEncoder.encode(code, "UTF-8"));
        return reply(17032, "Your QR code", r);
    }

    /** A scanned code the app could not check itself (qr_code, in Base64): one the stand-in issued names its owner and what it asks for; any other is invalid. */
    static JsonObject checkQr(Call c) throws Exception {
        String code = new String(java.util.Base64.getMimeDecoder().decode(need(c, "qr_code")), java.nio.charset.StandardCharsets.UTF_8).trim();
        String[] parts = code.split("\\.");
        User owner = parts.length == 5 ? byId(parts[1]) : null;
        if (owner == null || !sign(code.substring(0, code.lastIndexOf('.'))).equals(parts[4])) throw new Refusal(17040, "Invalid QR Code.");
        JsonObject message = JsonParser.parseString(new String(java.util.Base64.getDecoder().decode(parts[3]), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject(), agent = new JsonObject(), r = new JsonObject();
        message.addProperty("QR_CODE", code);
        message.addProperty("MERCHANT_NAME", parts[2]);
        agent.addProperty("accountID", owner.id);
        r.add("agent", agent);
        r.add("message", message);
        return reply(17039, "Valid QR Code.", r);
    }

    /** The payer has scanned the QR code of account user_id: its owner's screen hears of it. */
    static JsonObject scanned(Call c) throws Refusal {
        User owner = byId(need(c, "user_id"));
        if (owner == null) throw new Refusal(3026, "No account has this QR code.");
        JsonObject scan = new JsonObject();
        scan.addProperty("id", String.valueOf(owner.list("scan").size() + 1));
        scan.addProperty("scanned_by", c.user.id);
        scan.addProperty("created_at", now());
        scan.addProperty("received_before", owner.transactions.size()); // times go by the second: a payment in the scan's second may precede it
        owner.list("scan").add(scan);
        return reply(17037, "Scanned.", scan);
    }

    /** The newest scan of the user's code, told once: a collect screen opened later waits for the next. */
    static JsonObject scanStatus(Call c) {
        List<JsonObject> scans = c.user.list("scan");
        if (scans.isEmpty() || str(scans.get(scans.size() - 1), "id").equals(c.p("last")) || scans.get(scans.size() - 1).has("heard")) return reply(17036, "Not scanned yet.", null);
        JsonObject r = new JsonObject();
        r.addProperty("last", str(scans.get(scans.size() - 1), "id"));
        r.add("qr", scans.get(scans.size() - 1).deepCopy());
        scans.get(scans.size() - 1).addProperty("heard", true);
        return reply(17035, "Scanned.", r);
    }

    /** Money received since datetime_from. */
    static JsonObject collected(Call c) {
        JsonArray list = new JsonArray();
        String from = c.p("datetime_from");
        int before = 0;
        for (JsonObject s : c.user.list("scan")) if (str(s, "created_at").equals(from)) before = s.get("received_before").getAsInt();
        for (JsonObject t : c.user.transactions.subList(0, c.user.transactions.size() - before)) {
            if (str(t, "amount").startsWith("-") || (from != null && str(t, "created_at").compareTo(from) < 0) || !"RMT".equals(str(t, "module_code"))) continue;
            JsonObject received = t.deepCopy();
            received.addProperty("transaction_amount", str(t, "amount"));
            list.add(received);
        }
        return list.size() == 0 ? reply(9053, "Nothing received yet.", list) : reply(9052, "Money received", list);
    }

    // ---- money exchange ----

    /** The exchange pairs from the user's country; without a session (the picker asks so), from Singapore's, as the remittance services. */
    static JsonObject exchangeCurrencies(Call c) {
        JsonArray list = new JsonArray();
        for (String[] from : COUNTRIES) for (String[] to : COUNTRIES) {
            if (to == from || from != country(c.user != null ? c.user.country : "SG")) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", from[3] + "-" + to[3]);
            o.addProperty("from_country_currency_code", from[0] + "-" + from[3]);
            o.addProperty("from_currency_code", from[3]);
            o.addProperty("from_currency_denominator", "1");
            o.addProperty("to_country_currency_code", to[0] + "-" + to[3]);
            o.addProperty("to_currency_code", to[3]);
            o.addProperty("to_currency_denominator", "1");
            o.addProperty("selling_price", String.valueOf(rate(to[3]) / rate(from[3])));
            o.addProperty("min_amount", "10");
            o.addProperty("max_amount", "5000");
            o.addProperty("created_at", now());
            o.addProperty("updated_at", now());
            list.add(o);
        }
        return reply(17503, "Currencies", list);
    }

    /** The user's exchange orders, newest first, as the exchange's Status list reads them (it asks top/up/status). */
    static JsonObject exchangeOrders(Call c) {
        JsonArray list = new JsonArray();
        payments.values().stream().filter(p -> "MEX".equals(str(p, "module_code")) && str(p, "user").equals(c.user.id))
                .sorted((a, b) -> str(b, "created_at").compareTo(str(a, "created_at"))).forEach(pay -> {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"transactionID", "collection_addr", "created_at", "payment_code", "to_country_currency_code"}) o.addProperty(k, str(pay, k));
            o.addProperty("id", str(pay, "token"));
            o.addProperty("status", "paid".equals(str(pay, "status")) ? "success" : str(pay, "status"));
            o.addProperty("to_amount", (int) Double.parseDouble(str(pay, "to_amount")));
            list.add(o);
        });
        JsonObject r = reply(17612, "Orders", list);
        r.addProperty("total", list.size());
        return r;
    }

    /** An exchange order by its transaction ID: what was ordered and how far it is. */
    static JsonObject orderDetail(Call c) throws Refusal {
        String id = need(c, "transactionID");
        for (JsonObject pay : payments.values()) {
            if (!"MEX".equals(str(pay, "module_code")) || !str(pay, "user").equals(c.user.id) || !id.equals(str(pay, "transactionID"))) continue;
            JsonObject t = new JsonObject();
            for (String k : new String[]{"collection_addr", "collection_store_name", "created_at", "from_country_currency_code", "to_country_currency_code", "selling_price", "transactionID", "remark"}) t.addProperty(k, str(pay, k));
            t.addProperty("confirm_collection_mode", "SC1");
            t.addProperty("confirm_payment_code", str(pay, "payment_code"));
            t.add("total_amount", pay.get("amount"));
            JsonObject request = new JsonObject();
            request.addProperty("from_amount", (int) Double.parseDouble(str(pay, "from_amount")));
            request.addProperty("to_amount", (int) Double.parseDouble(str(pay, "to_amount")));
            request.addProperty("status", "paid".equals(str(pay, "status")) ? "success" : str(pay, "status"));
            JsonObject channel = new JsonObject();
            channel.add("request", request);
            JsonObject r = new JsonObject();
            r.add("channel_info", channel);
            r.add("transaction", t);
            return reply(9092, "Order", r);
        }
        throw new Refusal(9093, "No such order.");
    }

    /** The banks a user transfers from (bank_code) and the wallet's accounts he transfers to (slide_bank_code), by country. */
    static JsonArray bankAttributes() {
        JsonArray list = new JsonArray();
        for (String[] a : new String[][]{{"bank_code", "SG:DBS:DBS Bank", "SG:OCBC:OCBC Bank", "SG:UOB:UOB", "ID:BCA:Bank Central Asia", "ID:BMRI:Bank Mandiri"},
                {"slide_bank_code", "SG:DBS:DBS Bank 001-234567-8", "SG:OCBC:OCBC Bank 501-234567-001", "ID:BCA:BCA 123-456-7890"}}) {
            JsonObject byCountry = new JsonObject();
            for (int i = 1; i < a.length; i++) {
                String[] v = a[i].split(":");
                if (!byCountry.has(v[0])) byCountry.add(v[0], new JsonArray());
                JsonObject o = new JsonObject();
                o.addProperty("code", v[1]);
                o.addProperty("value", v[2]);
                byCountry.getAsJsonArray(v[0]).add(o);
            }
            JsonObject attribute = new JsonObject();
            attribute.addProperty("code", a[0]);
            JsonObject r = new JsonObject();
            r.add("attribute", attribute);
            r.add("list", byCountry);
            list.add(r);
        }
        return list;
    }

    /** The payment modes and the fees, each a percentage of the amount exchanged (the app adds them up). */
    static JsonObject exchangeFee() {
        JsonArray modes = new JsonArray();
        for (String m : new String[]{"EWA", "CA1"}) {
            JsonObject o = new JsonObject();
            o.addProperty("payment_code", m);
            modes.add(o);
        }
        JsonArray fees = new JsonArray();
        JsonObject fee = new JsonObject();
        fee.addProperty("transaction_fee", "1.50");
        fees.add(fee);
        JsonObject exchange = new JsonObject();
        exchange.add("payment_mode", modes);
        exchange.add("fee", fees);
        JsonObject r = new JsonObject();
        r.add("money_exchange", exchange);
        return r;
    }

    /** An exchange order: paid from the e-wallet at once, or at the agent (pending). */
    static JsonObject exchange(Call c) throws Refusal {
        need(c, "to_country_currency_code");
        String payCode = paymentCode(c);
        JsonObject pay = payment(c.user, "MEX", amount(c), transactionId());
        pay.addProperty("payment_code", payCode);
        if (payCode.startsWith("EW")) settle(c.user, pay);
        JsonObject r = info(pay, c.user.walletCode());
        r.addProperty("collection_store_name", c.p("collection_store_name"));
        r.addProperty("collection_addr", c.p("collection_addr"));
        for (String k : new String[]{"collection_addr", "collection_store_name", "from_amount", "to_amount", "from_country_currency_code", "to_country_currency_code"}) pay.addProperty(k, c.p(k));
        pay.addProperty("remark", c.params.get("remark"));
        pay.addProperty("selling_price", String.valueOf(rate(c.p("to_country_currency_code").replaceAll(".*-", "")) / rate(c.user.currency())));
        return reply(17600, "Your exchange order has been placed.", r);
    }

    // ---- remittance ----

    /** Units of each currency for one Singapore dollar. */
    static double rate(String currency) {
        switch (currency) {
            case "MYR": return 3.4;
            case "IDR": return 11500;
            case "PHP": return 41;
            case "MMK": return 1550;
            case "THB": return 26;
            default: return 1;
        }
    }

    /** The home page's features, in display order (codes as dg/adapter/HomeFragment reads them). */
    static JsonArray menu() {
        JsonArray list = new JsonArray();
        String[] codes = {"top_up", "pay", "collect", "send_local", "remittance", "withdraw", "bill_payment", "view_ewallet",
                "promotion", "money_exchange_user", "loan", "salary", "ecommerce"};
        for (int i = 0; i < codes.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("code", codes[i]);
            o.addProperty("display_order", String.valueOf(i + 1));
            list.add(o);
        }
        return list;
    }

    /** Provinces by country and cities by province: country, province code, province, city. */
    static final String[][] PLACES = {{"SG", "SG-01", "Singapore", "Singapore"}, {"MY", "MY-10", "Selangor", "Shah Alam"},
            {"ID", "ID-JK", "DKI Jakarta", "Jakarta"}, {"PH", "PH-00", "Metro Manila", "Manila"},
            {"MM", "MM-06", "Yangon", "Yangon"}, {"TH", "TH-10", "Bangkok", "Bangkok"}};

    static JsonObject places(int status, String kind, String parentKey, int parent, int code, int name) {
        JsonArray list = new JsonArray();
        for (String[] p : PLACES) {
            JsonObject group = new JsonObject();
            group.addProperty(parentKey, p[parent]);
            JsonObject place = new JsonObject();
            place.addProperty("code", p[code] + (kind.equals("city") ? "-1" : ""));
            place.addProperty("name", p[name]);
            JsonArray places = new JsonArray();
            places.add(place);
            group.add(kind + "_list", places);
            list.add(group);
        }
        return reply(status, kind + " list", list);
    }

    /** Attributes with one value list for all countries ("none" and each code): code, comma-separated values; remittance values carry ids. */
    static JsonObject attributes(int status, boolean ids, String... codeAndValues) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < codeAndValues.length; i += 2) {
            JsonArray values = new JsonArray();
            String[] v = codeAndValues[i + 1].split(",");
            for (int j = 0; j < v.length; j++) {
                if (!ids) {
                    values.add(v[j]);
                    continue;
                }
                JsonObject value = new JsonObject();
                value.addProperty("id", String.valueOf(j + 1));
                value.addProperty("value", v[j]);
                values.add(value);
            }
            JsonObject attribute = new JsonObject(), lists = new JsonObject(), o = new JsonObject();
            attribute.addProperty("code", codeAndValues[i]);
            lists.add("none", values);
            for (String[] c : COUNTRIES) lists.add(c[0], values);
            o.add("attribute", attribute);
            o.add("list", lists);
            list.add(o);
        }
        return reply(status, "Attributes", list);
    }

    static JsonArray named(String... codeAndName) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < codeAndName.length; i += 2) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(i / 2 + 1));
            o.addProperty("code", codeAndName[i]);
            o.addProperty("name", codeAndName[i + 1]);
            list.add(o);
        }
        return list;
    }

    /** The remittance services: from the user's country (Singapore before log-in) to each country, its own first. */
    static JsonArray services(Call c) {
        JsonArray list = new JsonArray();
        String[] from = country(c.user != null ? c.user.country : "SG");
        List<String[]> to = new ArrayList<>();
        to.add(from);
        for (String[] other : COUNTRIES) if (other != from) to.add(other);
        for (String[] t : to) {
            JsonObject o = new JsonObject();
            o.addProperty("id", from[0] + "-" + t[0]);
            o.addProperty("from_country_currency_code", from[0] + "-" + from[3]);
            o.addProperty("to_country_currency_code", t[0] + "-" + t[3]);
            o.addProperty("from_country_code", from[0]);
            o.addProperty("from_currency_code", from[3]);
            o.addProperty("to_country_code", t[0]);
            o.addProperty("to_currency_code", t[3]);
            o.addProperty("display_rate", rate(t[3]) / rate(from[3]));
            o.addProperty("min_limit", "10");
            o.addProperty("max_limit", "5000");
            list.add(o);
        }
        return list;
    }

    static JsonObject corridors(Call c) {
        JsonObject r = new JsonObject();
        r.add("result", services(c));
        return reply(4002, "Remittance services", r);
    }

    static JsonObject remittanceConfig(Call c) throws Refusal {
        String from = need(c, "from_country_currency_code"), to = need(c, "to_country_currency_code");
        if (!from.contains("-") || !to.contains("-")) return reply(4003, "No remittance service for these currencies.", new JsonArray());
        String providers = c.p("service_provider_id"), groups = c.p("payment_group_code");
        JsonArray list = new JsonArray();
        for (String[] p : PARTNERS) {
            if (providers != null && !providers.contains("\"" + p[0] + "\"") && !providers.equals(p[0])) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", from + ">" + to + ">" + p[0]);
            o.addProperty("from_country_currency_code", from);
            o.addProperty("to_country_currency_code", to);
            o.addProperty("min_limit", "10");
            o.addProperty("max_limit", "5000");
            o.addProperty("display_rate", String.valueOf(Double.parseDouble(p[3]) * rate(to.split("-")[1]) / rate(from.split("-")[1])));
            o.addProperty("service_provider_id", p[0]);
            o.add("cash_in_payment_mode", modes("in", true));
            JsonArray out = new JsonArray();
            for (JsonElement m : modes("out", false)) {
                if (groups != null && !groups.contains(str(m.getAsJsonObject(), "code").substring(0, 2))) continue;
                JsonObject fee = new JsonObject();
                fee.addProperty("fee", p[4]);
                fee.addProperty("is_percentage", "0");
                m.getAsJsonObject().add("fee", new JsonArray());
                m.getAsJsonObject().getAsJsonArray("fee").add(fee);
                m.getAsJsonObject().addProperty("total_service_fee", Double.parseDouble(p[4]));
                m.getAsJsonObject().addProperty("corporate_service_id", p[0]);
                out.add(m);
            }
            o.add("cash_out_payment_mode", out);
            o.addProperty("require_face_to_face_trans", "0");
            o.addProperty("require_face_to_face_recipient", "0");
            o.addProperty("home_collection_enabled", "0");
            if (out.size() > 0) list.add(o);
        }
        return list.size() == 0 ? reply(4003, "No remittance service for these currencies.", list) : reply(4201, "Remittance offers", list);
    }

    static JsonObject collectionOptions() {
        JsonObject r = new JsonObject();
        r.add("payment_mode_group", named("BT", "Bank Transfer", "CA", "Cash Pickup"));
        r.add("delivery_time", named("instant", "Instant", "day", "Within a day"));
        for (JsonElement t : r.getAsJsonArray("delivery_time")) t.getAsJsonObject().addProperty("display_name", str(t.getAsJsonObject(), "name"));
        return r;
    }

    static JsonObject memberships(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement company : companies()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.user.id);
            o.addProperty("status", c.user.status);
            o.add("remittance_company", company);
            list.add(o);
        }
        return reply(4154, "Memberships", list);
    }

    // ---- home page ----

    static JsonArray listOf(User u, String kind) {
        JsonArray list = new JsonArray();
        u.list(kind).forEach(list::add);
        return list;
    }

    static JsonObject marketplaceAccount(Call c) throws Refusal {
        if (c.method.equals("GET")) {
            return c.user.list("aby").isEmpty() ? reply(4510, "You have no shop account yet.", null) : reply(4509, "Shop account", c.user.list("aby").get(0));
        }
        JsonObject account = new JsonObject();
        account.addProperty("first_name", need(c, "first_name"));
        account.addProperty("last_name", need(c, "last_name"));
        account.addProperty("code", c.p("code"));
        c.user.list("aby").clear();
        c.user.list("aby").add(account);
        return marketplace(c);
    }

    static JsonObject marketplace(Call c) throws Refusal {
        if (c.user.list("aby").isEmpty()) throw new Refusal(4510, "You have no shop account yet.");
        JsonObject r = new JsonObject();
        r.addProperty("url", "http://" + c.headers.getFirst("Host") + "/shop?account=" + c.user.id);
        return reply(4514, "Shop", r);
    }

    static JsonObject promoCode(User u) {
        JsonObject info = new JsonObject();
        info.addProperty("code", u.promo);
        info.addProperty("referrals", u.list("referral").size());
        JsonObject o = reply(3670, "Your promo code", info);
        o.add("promo_code_info", info);
        return o;
    }

    static User promoOwner(String code) {
        for (User u : users.values()) if (code.equalsIgnoreCase(u.promo)) return u;
        return null;
    }

    static JsonObject reward(User u, String code) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id());
        r.addProperty("promo_code", code);
        r.addProperty("amount", "5.00");
        JsonObject currency = new JsonObject(), place = new JsonObject(), rewardInfo = new JsonObject(), codeInfo = new JsonObject();
        currency.addProperty("code", u.currency());
        currency.addProperty("symbol", java.util.Currency.getInstance(u.currency()).getSymbol(java.util.Locale.US));
        r.add("currency", currency);
        place.addProperty("name", country(u.country)[1]);
        r.add("country", place);
        rewardInfo.addProperty("amount", "5.00");
        rewardInfo.addProperty("transaction_type", "remittance");
        r.add("promo_reward_info", rewardInfo);
        codeInfo.addProperty("code", code);
        r.add("promo_code_info", codeInfo);
        r.addProperty("quantity", 1);
        r.addProperty("used_quantity", 0);
        r.addProperty("status", "active");
        r.addProperty("expiry_at", java.time.LocalDate.now().plusDays(30).toString());
        u.list("promo").add(r);
        return r;
    }

    /** A friend's promo code: both get a free-remittance reward, once. */
    static JsonObject referral(Call c) throws Refusal {
        User friend = promoOwner(need(c, "promo_code"));
        if (friend == null || friend == c.user) throw new Refusal(3673, "This promo code is not valid.");
        if (!c.user.list("referral").isEmpty()) throw new Refusal(3674, "You have already used a referral code.");
        JsonObject mark = new JsonObject();
        mark.addProperty("promo_code", friend.promo);
        c.user.list("referral").add(mark);
        friend.list("referral").add(mark);
        reward(c.user, friend.promo);
        reward(friend, friend.promo);
        return reply(3672, "The referral code has been applied.", null);
    }

    static JsonObject applyPromoCode(Call c) throws Refusal {
        String code = need(c, "promo_code");
        if (!code.equalsIgnoreCase("FREEREMIT")) throw new Refusal(3685, "This promo code is not valid.");
        for (JsonObject r : c.user.list("promo")) if (code.equalsIgnoreCase(str(r, "promo_code"))) return reply(3684, "Promotions", listOf(c.user, "promo"));
        reward(c.user, code.toUpperCase());
        return reply(3684, "The promo code has been added.", listOf(c.user, "promo"));
    }

    /** What's on: each with its banner (BackendServer serves promo/image/id) and where a tap leads (type, reference_link). */
    static JsonArray promotions(Call c) {
        User u = c.user;
        JsonArray list = new JsonArray();
        String image = "http://" + c.headers.getFirst("Host") + "/promo/image/";
        String[][] promos = {{"1", "Free remittance", "FREEREMIT", "in_app", "wallet"}, {"2", "Refer a friend", u.promo, "website", image + "2"}};
        for (String[] p : promos) {
            JsonObject o = new JsonObject(), banner = new JsonObject(), url = new JsonObject();
            o.addProperty("id", p[0]);
            o.addProperty("title", p[1]);
            o.addProperty("name", p[1]);
            o.addProperty("promo_code", p[2]);
            o.addProperty("country", u.country);
            o.addProperty("type", p[3]);
            o.addProperty("reference_link", p[4]);
            url.addProperty("o", image + p[0]);
            banner.add("url", url);
            o.add("image_url", banner);
            list.add(o);
        }
        return list;
    }

    /** The remittance partners: id, code, name, rate against the market rate, fee in the sender's currency. */
    static final String[][] PARTNERS = {{"1", "SLIDE", "Slide Remittance", "1.00", "5.00"}, {"2", "SWIFT", "Swift Remit", "0.99", "2.00"}, {"3", "HARBOUR", "Harbour Transfer", "0.97", "0.00"}};

    static JsonArray companies() {
        JsonArray list = new JsonArray();
        for (String[] p : PARTNERS) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p[0]);
            o.addProperty("service_provider_id", p[0]);
            o.addProperty("company_code", p[1]);
            o.addProperty("name", p[2]);
            o.addProperty("required_face_to_face_verification", "0");
            list.add(o);
        }
        return list;
    }

    // ---- money ----

    static final String[][] PAYMENT_MODES = {
            {"EWA", "E-Wallet", "both"}, {"BT2", "Bank Transfer", "in"}, {"CC1", "Credit / Debit Card", "in"},
            {"CA1", "Cash at Agent", "both"}, {"BT1", "Bank Account", "out"}};

    static String modeName(String code) {
        for (String[] m : PAYMENT_MODES) if (m[0].equals(code)) return m[1];
        return code;
    }

    /** Agents: latitude, longitude, role. */
    static final String[][] AGENTS = {{"1.3530", "103.8200", "store_agent"}, {"1.3490", "103.8150", "mobile_agent"}, {"-6.2000", "106.8166", "store_agent"}};

    /** The agents within about 5 km of the given point. */
    static JsonObject tellerOf(User u) {
        return u == null || u.list("teller").isEmpty() ? null : u.list("teller").get(0);
    }

    /** Offers services from a place: a new teller starts off line, until it goes on line (teller/status). */
    static JsonObject addServices(Call c) throws Refusal {
        JsonArray services = JsonParser.parseString(need(c, "services")).getAsJsonArray();
        JsonObject t = tellerOf(c.user);
        if (t == null && c.p("latitude") == null) throw new Refusal(13007, "Please turn on location services.");
        if (t == null) {
            c.user.list("teller").add(t = new JsonObject());
            t.addProperty("teller_detail_id", id());
            t.addProperty("is_online", "N");
            t.add("teller_service_list", new JsonArray());
        }
        if (c.p("latitude") != null) {
            t.addProperty("latitude", need(c, "latitude"));
            t.addProperty("longitude", need(c, "longitude"));
        }
        for (JsonElement e : services) {
            e.getAsJsonObject().addProperty("id", id());
            t.getAsJsonArray("teller_service_list").add(e);
        }
        return reply(c.path.endsWith("location") ? 13006 : 13010, "Your services have been saved.", null);
    }

    /** The whole stars of the ratings a user was given, on average. */
    static String rate(User u) {
        double sum = 0;
        for (JsonObject r : u.list("rating")) sum += r.get("rate").getAsInt();
        return String.valueOf(u.list("rating").isEmpty() ? 0 : Math.round(sum / u.list("rating").size()));
    }

    static JsonObject tellerDetail(User u) throws Refusal {
        JsonObject t = tellerOf(u), r = new JsonObject();
        if (t == null) throw new Refusal(13003, "You are not a teller yet.");
        for (String k : new String[]{"teller_detail_id", "is_online"}) r.add(k, t.get(k));
        r.add("teller_service_list", t.get("teller_service_list"));
        r.addProperty("accountID", u.id);
        r.addProperty("name", u.name);
        r.addProperty("number_of_service", String.valueOf(u.list("served").size()));
        r.addProperty("rate", rate(u));
        r.add("profile_image_url", image());
        return r;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** A teller as the requester sees it. */
    static JsonObject found(JsonObject rec) {
        User u = byId(str(rec, "teller"));
        JsonObject o = new JsonObject();
        o.addProperty("service_recommend_id", str(rec, "service_recommend_id"));
        o.addProperty("distance", str(rec, "distance"));
        o.addProperty("name", u.name);
        o.addProperty("rate", rate(u));
        o.add("profile_image_url", image());
        return o;
    }

    /** Online tellers within 5 km offering the service in the currency, each with its fee for the amount. */
    static JsonObject requestTeller(Call c) throws Refusal {
        double lat = Double.parseDouble(need(c, "latitude")), lng = Double.parseDouble(need(c, "longitude")), amount = amount(c);
        String service = need(c, "service_type"), currency = need(c, "country_currency_code");
        JsonArray recs = new JsonArray(), found = new JsonArray();
        for (User u : new java.util.LinkedHashSet<>(users.values())) {
            JsonObject t = tellerOf(u);
            double d = t == null ? 0 : km(lat, lng, t.get("latitude").getAsDouble(), t.get("longitude").getAsDouble());
            if (t == null || u == c.user || !"Y".equals(str(t, "is_online")) || d > 5) continue;
            for (JsonElement e : t.getAsJsonArray("teller_service_list")) {
                JsonObject s = e.getAsJsonObject();
                if (!service.equals(str(s, "service")) || !currency.equals(str(s, "country_currency_code"))) continue;
                double tellerFee = round2(Math.max(amount * s.get("percentage_fee").getAsDouble() / 100, s.get("min_fee").getAsDouble()));
                double platform = round2(amount * 0.005), fee = round2(tellerFee + platform);
                JsonObject r = new JsonObject();
                r.addProperty("service_recommend_id", id());
                r.addProperty("teller", u.id);
                r.addProperty("distance", String.format("%.3f", d));
                r.addProperty("teller_fee", tellerFee);
                r.addProperty("platform", platform);
                r.addProperty("fee", fee);
                r.addProperty("total_pay", round2(service.contains("top") ? amount + fee : amount - fee));
                r.addProperty("accepted", false);
                recs.add(r);
                found.add(found(r));
            }
        }
        if (recs.size() == 0) throw new Refusal(13023, "No teller near you offers this service now.");
        JsonObject old = openRequest(c.user, "searching", "confirmed");
        if (old != null) old.addProperty("status", "cancelled");
        JsonObject req = new JsonObject();
        req.addProperty("request_id", id());
        req.addProperty("service", service);
        req.addProperty("country_currency_code", currency);
        req.addProperty("amount", round2(amount));
        req.addProperty("status", "searching");
        req.addProperty("request_at", now());
        req.add("recommends", recs);
        c.user.list("teller_request").add(req);
        return reply(13022, "Looking for tellers", found);
    }

    /** The user's latest request in one of these states. */
    static JsonObject openRequest(User u, String... states) {
        List<JsonObject> list = u.list("teller_request");
        JsonObject last = list.isEmpty() ? null : list.get(list.size() - 1);
        return last != null && java.util.Arrays.asList(states).contains(str(last, "status")) ? last : null;
    }

    /** Each teller asked takes the request as a plain teller would: while online and, to top up, with the amount in its wallet. */
    static JsonObject acceptedTellers(Call c) throws Refusal {
        JsonObject req = openRequest(c.user, "searching");
        if (req == null) throw new Refusal(13027, "You have no request waiting.");
        JsonArray list = new JsonArray();
        for (JsonElement e : req.getAsJsonArray("recommends")) {
            JsonObject r = e.getAsJsonObject();
            User t = byId(str(r, "teller"));
            if ("Y".equals(str(tellerOf(t), "is_online")) && (!str(req, "service").contains("top") || t.balance >= req.get("amount").getAsDouble())) r.addProperty("accepted", true);
            if (r.get("accepted").getAsBoolean()) list.add(found(r));
        }
        JsonObject o = reply(13026, "Tellers who accepted", list);
        o.addProperty("total", list.size());
        return o;
    }

    static JsonObject confirmTeller(Call c) throws Refusal {
        String id = need(c, "service_recommend_id");
        JsonObject req = openRequest(c.user, "searching");
        if (req != null) for (JsonElement e : req.getAsJsonArray("recommends")) {
            if (!id.equals(str(e.getAsJsonObject(), "service_recommend_id")) || !e.getAsJsonObject().get("accepted").getAsBoolean()) continue;
            req.addProperty("status", "confirmed");
            req.add("chosen", e);
            return reply(13032, "Your teller is on the way.", null);
        }
        throw new Refusal(13033, "This teller has not accepted your request.");
    }

    /** The confirmed request and its teller, for the requester. */
    static JsonObject requestStatus(Call c) {
        JsonObject req = openRequest(c.user, "confirmed");
        if (req == null) return reply(13020, "No active request", null);
        JsonObject rec = req.getAsJsonObject("chosen"), o = found(rec), mobile = new JsonObject();
        User teller = byId(str(rec, "teller"));
        JsonObject t = tellerOf(teller);
        mobile.addProperty("mobile_number", teller.dialingCode + teller.mobile);
        o.add("mobile_number", mobile);
        o.addProperty("user_profile_id", teller.id);
        o.addProperty("role", "mobile_agent");
        o.addProperty("address", str(rec, "distance") + " km away");
        o.add("latitude", t.get("latitude"));
        o.add("longitude", t.get("longitude"));
        o.addProperty("service", str(req, "service"));
        o.addProperty("symbol", str(req, "country_currency_code").replaceFirst(".*-", ""));
        o.add("amount", req.get("amount"));
        o.add("fee", rec.get("fee"));
        o.add("total_pay", rec.get("total_pay"));
        return reply(13026, "Your request", o);
    }

    /** Confirmed requests waiting for this teller, and the one with this recommendation. */
    static List<JsonObject> waiting(User teller, String recommendId) {
        List<JsonObject> list = new ArrayList<>();
        for (User u : new java.util.LinkedHashSet<>(users.values())) {
            JsonObject req = openRequest(u, "confirmed");
            if (req == null || !teller.id.equals(str(req.getAsJsonObject("chosen"), "teller"))) continue;
            if (recommendId != null && !recommendId.equals(str(req.getAsJsonObject("chosen"), "service_recommend_id"))) continue;
            req.addProperty("customer", u.id);
            list.add(req);
        }
        return list;
    }

    static JsonObject outstandingRequests(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject req : waiting(c.user, null)) {
            User u = byId(str(req, "customer"));
            JsonObject o = new JsonObject(), rec = req.getAsJsonObject("chosen");
            for (String k : new String[]{"service_recommend_id", "total_pay", "teller_fee", "platform", "fee"}) o.add(k, rec.get(k));
            o.addProperty("main_agent_fee", 0);
            o.addProperty("request_id", str(req, "request_id"));
            o.addProperty("user_profile_id", u.id);
            o.addProperty("accountID", u.id);
            o.addProperty("name", u.name);
            o.addProperty("full_name", u.name);
            o.addProperty("email", u.email);
            o.addProperty("request_service", str(req, "service"));
            o.addProperty("request_country_currency", str(req, "country_currency_code"));
            o.addProperty("request_currency", str(req, "country_currency_code").replaceFirst(".*-", ""));
            o.addProperty("request_amout", str(req, "amount"));
            o.addProperty("request_status", str(req, "status"));
            o.addProperty("request_at", str(req, "request_at"));
            list.add(o);
        }
        return reply(13034, "Requests waiting for you", list);
    }

    /** The teller hands over the service: for a top-up its wallet pays the requester the amount, for a cash-out the requester's wallet pays it. */
    static JsonObject serveRequest(Call c) throws Refusal {
        if (tokens.get(need(c, "passcode")) != c.user) throw new Refusal(3020, "The password is wrong.");
        List<JsonObject> found = waiting(c.user, need(c, "service_recommend_id"));
        if (found.isEmpty()) throw new Refusal(13099, "This request is no longer open.");
        JsonObject req = found.get(0), rec = req.getAsJsonObject("chosen");
        User customer = byId(str(req, "customer"));
        boolean top = str(req, "service").contains("top");
        User payer = top ? c.user : customer, payee = top ? customer : c.user;
        double amount = req.get("amount").getAsDouble();
        if (payer.balance < amount) throw new Refusal(13097, "The wallet's balance is too low for this request.");
        payer.balance -= amount;
        payee.balance += amount;
        JsonObject pay = new JsonObject();
        pay.addProperty("transactionID", transactionId());
        pay.addProperty("module_code", "NBT");
        pay.addProperty("payment_code", "CA2");
        record(payer, pay, "Nearby Teller", -amount);
        record(payee, pay, "Nearby Teller", amount);
        req.addProperty("status", "completed");
        c.user.list("served").add(req);
        JsonObject r = new JsonObject();
        r.addProperty("transactionID", str(pay, "transactionID"));
        r.addProperty("created_at", now());
        r.addProperty("amount", String.format("%.2f", amount));
        r.addProperty("total_fee", String.format("%.2f", rec.get("fee").getAsDouble()));
        r.addProperty("total_amount", String.format("%.2f", rec.get("total_pay").getAsDouble()));
        r.addProperty("symbol", str(req, "country_currency_code").replaceFirst(".*-", ""));
        r.addProperty("payment_mode", "Cash");
        r.addProperty("user_profile_id", customer.id);
        return reply(13098, "The service is complete.", r);
    }

    static JsonObject rateUser(Call c) throws Refusal {
        User u = byId(need(c, "user_profile_id"));
        int rate = Integer.parseInt(need(c, "rate"));
        if (u == null || u == c.user) throw new Refusal(13029, "There is no one to rate.");
        if (rate < 1 || rate > 5) throw new Refusal(13029, "Please choose from 1 to 5 stars.");
        JsonObject r = new JsonObject();
        r.addProperty("rate", rate);
        r.addProperty("remark", c.p("remark"));
        r.addProperty("by", c.user.id);
        u.list("rating").add(r);
        return reply(13028, "Thank you for your rating.", null);
    }

    static JsonObject nearbyTellers(Call c) {
        double lat = Double.parseDouble(c.p("latitude")), lng = Double.parseDouble(c.p("longitude"));
        JsonArray list = new JsonArray();
        for (String[] a : AGENTS) {
            if (Math.hypot(Double.parseDouble(a[0]) - lat, Double.parseDouble(a[1]) - lng) > 0.05) continue;
            JsonObject o = new JsonObject();
            o.addProperty("latitude", a[0]);
            o.addProperty("longitude", a[1]);
            o.addProperty("role", a[2]);
            list.add(o);
        }
        return reply(13018, "Nearby tellers", list);
    }

    static JsonArray modes(String direction, boolean wallet) {
        JsonArray list = new JsonArray();
        for (String[] m : PAYMENT_MODES) {
            if (m[2].equals(direction.equals("in") ? "out" : "in") || (!wallet && m[0].startsWith("EW"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", m[0]);
            o.addProperty("code", m[0]);
            o.addProperty("payment_code", m[0]);
            o.addProperty("name", m[1]);
            o.addProperty("direction", direction);
            o.addProperty("self_service", "1");
            o.addProperty("is_default", m[0].startsWith("EW") ? "1" : "0");
            o.addProperty("delivery_time", m[0].startsWith("BT") ? "day" : "instant");
            o.add("fee", new JsonArray());
            list.add(o);
        }
        return list;
    }

    /** Every payment mode once; one that pays out to a bank account names the details it needs. */
    static JsonArray allModes() {
        JsonArray all = modes("in", true);
        for (JsonElement m : modes("out", false)) {
            if (all.toString().contains("\"code\":\"" + str(m.getAsJsonObject(), "code") + "\"")) continue;
            m.getAsJsonObject().add("attribute", JsonParser.parseString("[\"bank_code\",\"account_no\",\"account_holder_name\"]"));
            all.add(m);
        }
        return all;
    }

    static JsonObject paymentModes(Call c) {
        if (c.path.contains("channel")) {
            boolean out = c.path.startsWith("withdrawal");
            JsonObject r = new JsonObject();
            r.add("payment_mode", modes(out ? "out" : "in", false));
            JsonObject teller = new JsonObject();
            teller.addProperty("payment_code", "CA2");
            teller.addProperty("for_teller", true);
            if (!out) r.getAsJsonArray("payment_mode").add(teller);
            r.add("fee", new JsonObject());
            r.addProperty("total_fee", 0);
            JsonObject info = new JsonObject();
            info.addProperty("country_currency_code", c.p("country_currency_code") != null ? c.p("country_currency_code") : c.user.walletCode());
            info.addProperty("min_value", "10");
            info.addProperty("max_value", out ? String.valueOf(c.user.balance) : "5000");
            r.add("info", info);
            return reply(9150, "Channels", r);
        }
        if (c.path.equals("payment/mode")) return reply(2010, "Payment modes", modes("in", true));
        JsonObject r = new JsonObject();
        r.addProperty("id", "1");
        r.add("cash_in_payment_mode", modes("in", true));
        r.add("cash_out_payment_mode", modes("out", true));
        return reply(9200, "Payment modes", r);
    }

    /** Money the gateway or agent must collect: the balance or the purchase waits for {@link BackendServer#setPaid}. */
    static JsonObject payment(User u, String module, double amount, String transactionId) {
        JsonObject pay = new JsonObject();
        pay.addProperty("token", UUID.randomUUID().toString());
        pay.addProperty("user", u.id);
        pay.addProperty("module_code", module);
        pay.addProperty("amount", amount);
        pay.addProperty("transactionID", transactionId);
        pay.addProperty("status", "pending");
        pay.addProperty("created_at", now());
        payments.put(str(pay, "token"), pay);
        return pay;
    }

    static JsonObject info(JsonObject pay, String currency) {
        JsonObject t = new JsonObject();
        t.addProperty("transactionID", str(pay, "transactionID"));
        t.addProperty("transaction_no", str(pay, "transactionID"));
        t.addProperty("country_currency_code", currency);
        t.addProperty("payment_code", str(pay, "payment_code"));
        t.addProperty("total_amount", pay.get("amount").getAsString());
        t.addProperty("created_at", str(pay, "created_at"));
        JsonArray items = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("net_amount", String.format("%.2f", ("WDL".equals(str(pay, "module_code")) ? -1 : 1) * pay.get("amount").getAsDouble()));
        items.add(item);
        t.add("items", items);
        JsonObject r = new JsonObject();
        r.addProperty("id", str(pay, "token"));
        r.addProperty("token", str(pay, "token"));
        r.addProperty("option", "{\"ewallet_request_token\":\"" + str(pay, "token") + "\"}"); // a JSON object as text (Result.option is a String): the top-ups' status list reads the token to cancel from it
        r.addProperty("transactionID", str(pay, "transactionID"));
        r.addProperty("module_code", str(pay, "module_code"));
        r.addProperty("payment_code", str(pay, "payment_code"));
        r.addProperty("country_currency_code", currency);
        r.addProperty("status", str(pay, "status"));
        r.addProperty("amount", pay.get("amount").getAsString());
        r.addProperty("created_at", str(pay, "created_at"));
        r.add("transaction_info", t);
        return r;
    }

    static List<JsonObject> pendingOf(User u, String module) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject pay : payments.values()) {
            if (str(pay, "user").equals(u.id) && module.equals(str(pay, "module_code"))
                    && "pending".equals(str(pay, "status"))) list.add(pay);
        }
        return list;
    }

    static JsonObject own(Call c, String token) throws Refusal {
        JsonObject pay = payments.get(token);
        if (pay == null || !str(pay, "user").equals(c.user.id)) throw new Refusal(5519, "No such request.");
        return pay;
    }

    static JsonObject pending(User u, String module, int code) {
        JsonArray list = new JsonArray();
        for (JsonObject pay : payments.values()) {
            if (str(pay, "user").equals(u.id) && module.equals(str(pay, "module_code"))) list.add(info(pay, u.walletCode()));
        }
        return reply(code, "Requests", list);
    }

    static JsonObject topUp(Call c) throws Refusal {
        if (!pendingOf(c.user, "TOP").isEmpty()) return reply(5517, "You have a top-up waiting for payment.", info(pendingOf(c.user, "TOP").get(0), c.user.walletCode()));
        JsonObject pay = payment(c.user, "TOP", amount(c), transactionId());
        pay.addProperty("payment_code", "BT2");
        return reply(5500, "Your top-up request has been made. Please transfer the amount.", info(pay, c.user.walletCode()));
    }

    static JsonObject cancelPayment(Call c) throws Refusal {
        String order = c.p("request_token", "token", "remittance_id", "request_id") == null ? c.p("transactionID") : null; // the exchange's Status list cancels an order by its transaction ID, and reads 17606
        JsonObject pay = own(c, order == null ? need(c, "request_token", "token", "remittance_id", "request_id")
                : payments.values().stream().filter(p -> "MEX".equals(str(p, "module_code")) && order.equals(str(p, "transactionID"))).map(p -> str(p, "token")).findFirst().orElse(""));
        if (!"pending".equals(str(pay, "status")) || "WDL".equals(str(pay, "module_code"))) throw new Refusal(5519, "This request can no longer be cancelled.");
        pay.addProperty("status", "cancelled");
        return reply(order == null ? 5501 : 17606, "Your request has been cancelled.", info(pay, c.user.walletCode()));
    }

    static JsonObject withdraw(Call c) throws Refusal {
        if (c.method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (JsonObject pay : pendingOf(c.user, "WDL")) list.add(info(pay, c.user.walletCode()));
            return reply(5500, "Withdrawal requests", list);
        }
        if (c.p("request_token") != null) {
            return reply(5500, "Withdrawal request", info(own(c, c.p("request_token")), c.user.walletCode()));
        }
        double amount = amount(c);
        if (amount > c.user.balance) throw new Refusal(5509, "Your balance is not enough for this withdrawal.");
        c.user.balance -= amount;
        JsonObject pay = payment(c.user, "WDL", amount, transactionId());
        pay.addProperty("payment_code", "CA1");
        record(c.user, pay, "Withdrawal", -amount);
        return reply(5500, "Your withdrawal request has been made.", info(pay, c.user.walletCode()));
    }

    static JsonObject withdrawals(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject pay : pendingOf(c.user, "WDL")) list.add(info(pay, c.user.walletCode()));
        return list.size() > 0 ? reply(5500, "Withdrawal requests", list) : reply(5516, "No withdrawal request.", list);
    }

    static List<JsonObject> withdrawalsOf(User u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject pay : payments.values()) if (str(pay, "user").equals(u.id) && "WDL".equals(str(pay, "module_code"))) list.add(pay);
        return list;
    }

    /** The withdrawal status screen's list: each withdrawal as a cash-out the user collects himself, in the remittance status shape. */
    static JsonObject withdrawalStatus(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject pay : withdrawalsOf(c.user)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(pay, "token"));
            o.addProperty("remittanceID", str(pay, "transactionID"));
            o.addProperty("transactionID", str(pay, "transactionID"));
            o.addProperty("created_at", str(pay, "created_at"));
            o.addProperty("status", "pending".equals(str(pay, "status")) ? "pending_collection" : str(pay, "status"));
            o.addProperty("to_amount", pay.get("amount").getAsString());
            o.addProperty("out_country_currency_code", c.user.walletCode());
            o.addProperty("user_as_recipient", false);
            o.addProperty("recipient_user_name", c.user.name);
            o.addProperty("payment_mode", str(pay, "payment_code"));
            o.addProperty("is_home_collection", false);
            o.addProperty("is_nff", "0");
            list.add(o);
        }
        JsonObject o = reply(4130, "Withdrawals", list);
        o.addProperty("total", list.size());
        return o;
    }

    /** A withdrawal's or local transfer's receipt, in the local remittance receipt's shape: the amount, the IDs, who paid and who was paid (the same user for a withdrawal). */
    static JsonObject withdrawalReceipt(User u, User other, String type, JsonObject pay) {
        JsonObject remittance = new JsonObject(), sender = new JsonObject(), mobile = new JsonObject(), recipient = new JsonObject();
        remittance.addProperty("remittanceID", str(pay, "transactionID"));
        remittance.addProperty("from_country_currency_code", u.walletCode());
        remittance.addProperty("is_international", false);
        mobile.addProperty("dialing_code", u.dialingCode);
        mobile.addProperty("mobile_number", u.mobile);
        sender.addProperty("name", u.name);
        sender.add("mobile_no", mobile);
        remittance.add("sender", sender);
        recipient.addProperty("recipient_alias", other.name);
        recipient.addProperty("recipient_dialing_code", other.dialingCode);
        recipient.addProperty("recipient_mobile_number", other.mobile);
        recipient.addProperty("accountID", other.id);
        remittance.add("recipient", recipient);
        JsonObject trx = new JsonObject(), item = new JsonObject(), payment = new JsonObject();
        trx.addProperty("transactionID", str(pay, "transactionID"));
        trx.addProperty("created_at", str(pay, "created_at"));
        trx.addProperty("status", str(pay, "status"));
        trx.addProperty("transaction_type_code", type);
        trx.addProperty("transaction_type", str(pay, "module_code")); // the history's receipt reads it
        item.addProperty("item_type", "corporate_service");
        item.addProperty("net_amount", String.format("%.2f", pay.get("amount").getAsDouble()));
        JsonArray items = new JsonArray(), payments = new JsonArray();
        items.add(item);
        trx.add("items", items);
        payment.addProperty("payment_code", str(pay, "payment_code"));
        payment.addProperty("payment_mode_name", modeName(str(pay, "payment_code")));
        payments.add(payment);
        JsonObject o = new JsonObject();
        o.add("transaction_items", items); // the history's receipt reads them here
        o.add("remittance", remittance);
        o.add("transaction", trx);
        o.add("payment", payments);
        return reply(9092, "Receipt", o);
    }

    /** A transfer's receipt to another user (local transfer, QR payment), in the same shape: the sender sees whom he paid (local_cashin), as he saved the recipient, the one paid who paid him. */
    static JsonObject transferReceipt(User u, JsonObject pay) {
        User from = byId(str(pay, "user")), to = pay.has("to") ? byId(str(pay, "to")) : null;
        JsonObject o = withdrawalReceipt(from, to != null ? to : from, u.id.equals(from.id) ? "local_cashin" : "local_cashout", pay), saved = pay.getAsJsonObject("recipient");
        JsonObject recipient = o.getAsJsonObject("result").getAsJsonObject("remittance").getAsJsonObject("recipient");
        if (saved != null) for (String k : new String[]{"recipient_alias", "recipient_dialing_code", "recipient_mobile_number"}) recipient.addProperty(k, str(saved, k));
        return o;
    }

    static JsonObject cancelWithdrawal(Call c) throws Refusal {
        List<JsonObject> open = pendingOf(c.user, "WDL");
        if (open.isEmpty()) throw new Refusal(5519, "No withdrawal request to cancel.");
        JsonObject pay = open.get(0);
        pay.addProperty("status", "cancelled");
        c.user.balance += pay.get("amount").getAsDouble();
        record(c.user, pay, "Cancelled", pay.get("amount").getAsDouble());
        return reply(5518, "Your withdrawal has been cancelled.", info(pay, c.user.walletCode()));
    }

    static JsonObject bankAccounts(Call c) {
        JsonArray list = new JsonArray();
        c.user.list("bank").forEach(list::add);
        return reply(5543, "Bank accounts", list);
    }

    static JsonObject linkBankAccount(Call c) throws Refusal {
        JsonObject option = new JsonObject();
        option.addProperty("bank_account_name", need(c, "bank_account_name"));
        option.addProperty("bank_account_no", need(c, "bank_account_no"));
        option.addProperty("bank_name", need(c, "bank_name"));
        JsonObject info = new JsonObject();
        info.addProperty("id", id());
        info.addProperty("random_amount", String.format("%.2f", (1 + random.nextInt(99)) / 100.0));
        info.add("verified_at", null);
        info.addProperty("option", option.toString());
        JsonObject account = new JsonObject();
        account.addProperty("id", str(info, "id"));
        account.add("collection_info", info);
        c.user.list("bank").add(account);
        return reply(5548, "Please verify the account with the amount we send to it.", account);
    }

    static JsonObject unlinkBankAccount(Call c) throws Refusal {
        String id = need(c, "collection_info_id", "id");
        if (!c.user.list("bank").removeIf(a -> id.equals(str(a, "id")))) throw new Refusal(5546, "No such bank account.");
        return reply(5545, "The bank account has been removed.", null);
    }

    static JsonObject recipients(Call c) throws Refusal {
        if (c.p("recipient_id") != null) return recipient(c);
        JsonArray list = new JsonArray();
        c.user.list("recipient").forEach(list::add);
        JsonObject o = reply(4302, "Recipients", list);
        o.add("recipients", list);
        return o;
    }

    static final String[] RECIPIENT_ATTRIBUTES = {"relationship_to_sender", "Self,Family,Friend,Business partner",
            "nationality", "Singaporean,Malaysian,Indonesian,Filipino,Myanmar,Thai", "remittance_purpose", "Family support,Education,Savings"};

    static JsonObject saveRecipient(Call c) throws Refusal {
        String id = c.p("recipient_id", "id");
        JsonObject r = null;
        for (JsonObject o : c.user.list("recipient")) if (o.get("id").getAsString().equals(id)) r = o;
        boolean added = r == null;
        if (added) {
            if (c.p("full_name", "alias", "first_name") == null || c.p("mobile_number", "id_number", "bank_account_no", "user_profile_id") == null) {
                throw new Refusal(4300, "Please fill in the recipient's name and mobile number.");
            }
            r = new JsonObject();
            r.addProperty("id", id());
            r.addProperty("created_at", now());
            r.add("collection_info", new JsonArray());
            c.user.list("recipient").add(r);
        }
        for (String[] k : new String[][]{{"full_name", "full_name"}, {"first_name", "first_name"}, {"last_name", "last_name"},
                {"alias", "recipient_alias"}, {"mobile_number", "recipient_mobile_number"}, {"dialing_code", "recipient_dialing_code"},
                {"recipient_type", "recipient_type"}, {"user_profile_id", "recipient_user_profile_id"}, {"residing_address", "residing_address"},
                {"residing_country_code", "residing_country_code"}, {"residing_city_code", "residing_city_code"}, {"nationality", "nationality"},
                {"id_type", "id_type"}, {"id_number", "id_number"}, {"payment_code", "payment_code"}}) {
            if (c.p(k[0]) != null) r.addProperty(k[1], c.p(k[0]));
        }
        if (!r.has("recipient_alias")) r.addProperty("recipient_alias", c.p("full_name", "first_name"));
        JsonArray attributes = r.has("attributes") ? r.getAsJsonArray("attributes") : new JsonArray();
        for (int i = 0; i < RECIPIENT_ATTRIBUTES.length; i += 2) {
            String value = c.p(RECIPIENT_ATTRIBUTES[i]);
            if (value == null || !value.matches("\\d+")) continue;
            JsonObject a = new JsonObject();
            a.addProperty("code", RECIPIENT_ATTRIBUTES[i]);
            a.addProperty("id", value);
            a.addProperty("attribute_value_id", value);
            a.addProperty("value", RECIPIENT_ATTRIBUTES[i + 1].split(",")[Integer.parseInt(value) - 1]);
            attributes.add(a);
        }
        r.add("attributes", attributes);
        r.addProperty("is_active", "1");
        JsonObject o = reply(added ? 4301 : 4296, "The recipient has been saved.", r);
        o.add("recipients", new JsonArray());
        o.getAsJsonArray("recipients").add(r);
        return o;
    }

    static JsonObject recipient(Call c) throws Refusal {
        String id = need(c, "recipient_id", "id");
        for (JsonObject o : c.user.list("recipient")) if (o.get("id").getAsString().equals(id)) return reply(4296, "Recipient", o);
        throw new Refusal(4297, "No such recipient.");
    }

    static JsonObject deleteRecipient(Call c) throws Refusal {
        String id = need(c, "recipient_id", "id");
        if (!c.user.list("recipient").removeIf(o -> o.get("id").getAsString().equals(id))) throw new Refusal(4297, "No such recipient.");
        return reply(4298, "The recipient has been removed.", null);
    }

    static String paymentCode(Call c) {
        String code = c.p("payment_code");
        String info = c.p("payment_info");
        if (code == null && info != null && info.trim().startsWith("{")) code = str(JsonParser.parseString(info).getAsJsonObject(), "payment_code");
        return code == null ? "EWA" : code.toUpperCase();
    }

    /**
     * A remittance or bill. Paid from the e-wallet, a bill is charged at once and a remittance when
     * it is completed; paid another way, both wait for the gateway or agent ({@link BackendServer#setPaid}).
     */
    static JsonObject purchase(Call c, String module, String description, int code) throws Refusal {
        JsonObject bill = module.equals("BIL") ? bill(c) : null;
        if (bill != null && bill.has("paid_by")) throw new Refusal(6037, "This bill has already been paid.");
        double amount = bill != null ? bill.get("amount").getAsDouble() : amount(c);
        User to = byId(c.p("recipient_accountID"));
        if (module.equals("RMT") && c.p("recipient_id") != null) {
            JsonObject r = recipient(c).getAsJsonObject("result");
            to = userOf(str(r, "recipient_dialing_code") + str(r, "recipient_mobile_number"));
        }
        String payCode = paymentCode(c);
        JsonObject pay = payment(c.user, module, bill != null ? billCharge(bill, payCode) : amount, transactionId());
        pay.addProperty("payment_code", payCode);
        if (to != null && to != c.user) pay.addProperty("to", to.id);
        if (module.equals("RMT") && !targetCurrency(c).equals(c.user.currency())) pay.add("remit", remit(c));
        else if (module.equals("RMT") && c.p("recipient_id") != null) pay.add("recipient", recipient(c).getAsJsonObject("result"));
        if (payCode.startsWith("EW") && module.equals("BIL")) settle(c.user, pay);
        if (bill != null) bill.addProperty("paid_by", str(pay, "token"));
        JsonObject r = new JsonObject();
        JsonObject remittance = new JsonObject();
        remittance.addProperty("id", str(pay, "token"));
        remittance.addProperty("pending_status", "paid".equals(str(pay, "status")) ? "" : payCode.startsWith("CA") ? "for_payment" : "for_self_payment");
        remittance.addProperty("to_amount", String.format("%.2f", amount * rate(targetCurrency(c)) / rate(c.user.currency())));
        r.add("remittance", remittance);
        r.add("payment", info(pay, c.user.walletCode()));
        JsonObject trx = new JsonObject();
        trx.addProperty("transactionID", str(pay, "transactionID"));
        r.add("transaction", trx);
        if (payCode.equals("NP1")) {
            JsonObject response = new JsonObject();
            JsonObject nets = new JsonObject();
            nets.addProperty("txn_identifier", str(pay, "token"));
            response.addProperty("netspay_response", nets.toString());
            r.add("response", response);
        }
        JsonObject confirm = new JsonObject();
        confirm.addProperty("transactionID", str(pay, "transactionID"));
        confirm.addProperty("customer_id", c.p("customer_id"));
        confirm.addProperty("charge_of_bill", String.format("%.2f", amount));
        r.add("confirm_response", confirm);
        return reply(code, description + ("paid".equals(str(pay, "status")) ? " done." : " waiting for payment."), r);
    }

    /** Pays a purchase from the e-wallet; without the balance for it, the purchase is dropped. */
    /** The currency the recipient gets: the config's (from "SG-SGD>MY-MYR") or the collection's. */
    static String targetCurrency(Call c) {
        String config = c.p("remittance_config_id"), collection = c.p("collection_info");
        String code = config != null && config.contains(">") ? config.split(">")[1] : null;
        if (code == null && collection != null && collection.startsWith("{")) code = str(JsonParser.parseString(collection).getAsJsonObject(), "country_currency_code");
        return code != null && code.contains("-") ? code.substring(code.indexOf('-') + 1) : c.user.currency();
    }

    static void settle(User u, JsonObject pay) throws Refusal {
        double amount = pay.get("amount").getAsDouble();
        if (amount > u.balance) {
            if (!"RMT".equals(str(pay, "module_code"))) payments.remove(str(pay, "token"));
            throw new Refusal(4306, "Your balance is not enough.");
        }
        u.balance -= amount;
        pay.addProperty("status", "paid");
        record(u, pay, description(str(pay, "module_code")), -amount);
        credit(u, pay);
    }

    static String description(String module) {
        return module.equals("BIL") ? "Bill Payment" : module.equals("SAL") ? "Salary" : module.equals("EQT") ? "Employee Credits" : module.equals("MEX") ? "Money Exchange" : "Remittance";
    }

    /** The history filter a payment is filed under: top-ups, withdrawals and tellers under EWL, loans and investments under LOA, group buys under MRC, payroll credits under SAL. */
    static String filedUnder(String module) {
        switch (module) {
            case "TOP": case "WDL": case "NBT": return "EWL";
            case "LON": case "INV": return "LOA";
            case "GBY": return "MRC";
            case "EQT": return "SAL";
            default: return module;
        }
    }

    /** A remittance to a member's wallet: the member receives it in his own currency. */
    static void credit(User from, JsonObject pay) {
        User to = str(pay, "to") == null ? null : byId(str(pay, "to"));
        if (to == null) return;
        double received = Math.round(pay.get("amount").getAsDouble() * rate(to.currency()) / rate(from.currency()) * 100) / 100.0;
        to.balance += received;
        record(to, pay, "Received from " + from.name, received);
        for (JsonObject s : to.list("scan")) if (from.id.equals(str(s, "scanned_by"))) s.addProperty("heard", true); // paid: a collect screen opened later does not wait for it
    }

    static JsonObject completePurchase(Call c) throws Refusal {
        JsonObject pay = own(c, need(c, "remittance_id"));
        if ("pending".equals(str(pay, "status")) && str(pay, "payment_code").startsWith("EW")) settle(c.user, pay);
        boolean paid = "paid".equals(str(pay, "status"));
        JsonObject r = info(pay, c.user.walletCode()), trx = new JsonObject();
        trx.addProperty("transactionID", str(pay, "transactionID"));
        r.add("transaction", trx);
        return reply(paid ? 4305 : 4307, paid ? "Remittance done." : "The payment has not been received.", r);
    }

    /** A bank account a recipient is paid into, kept with the recipient. */
    static JsonObject addCollection(Call c) throws Refusal {
        JsonObject r = recipient(c).getAsJsonObject("result"), info = new JsonObject(), option = JsonParser.parseString(need(c, "collection_info")).getAsJsonObject();
        if (str(option, "account_no") == null || str(option, "account_no").isEmpty()) throw new Refusal(4312, "Please fill in the account number.");
        option.addProperty("bank_account", str(option, "account_no"));
        info.addProperty("id", id());
        info.addProperty("country_code", c.p("country_code"));
        info.addProperty("option", option.toString());
        r.getAsJsonArray("collection_info").add(info);
        return reply(4311, "The bank account has been saved.", info);
    }

    /** The banks of a country that a remittance can be paid into (asked with the country's code), or of every country (the investor's KYC asks CO1 without one). */
    static JsonObject collectionBanks(Call c) {
        JsonObject byCountry = bankAttributes().get(0).getAsJsonObject().getAsJsonObject("list"), r = new JsonObject();
        JsonArray banks = new JsonArray(), list = new JsonArray();
        for (String country : byCountry.keySet()) if (c.p("country_code") == null || country.equalsIgnoreCase(c.p("country_code")))
            for (JsonElement b : byCountry.getAsJsonArray(country)) { b.getAsJsonObject().addProperty("country_code", country); banks.add(b); }
        r.addProperty("attribute", "bank_code");
        r.add("value", banks);
        list.add(r);
        return reply(2107, "Banks", list);
    }

    /** What an overseas remittance sends and to whom, kept for its status and receipt. */
    static JsonObject remit(Call c) throws Refusal {
        JsonObject m = new JsonObject(), collection = JsonParser.parseString(c.p("collection_info") == null ? "{}" : c.p("collection_info")).getAsJsonObject();
        m.addProperty("send_amount", c.p("send_amount") == null ? String.valueOf(amount(c)) : c.p("send_amount"));
        m.addProperty("to_amount", str(collection, "amount"));
        m.addProperty("to_code", str(collection, "country_currency_code"));
        m.addProperty("collection_code", str(collection, "payment_code"));
        JsonObject option = collection.has("option") && collection.get("option").isJsonObject() ? collection.getAsJsonObject("option") : new JsonObject();
        if (option.has("bank_account")) option.addProperty("account_no", str(option, "bank_account")); // the receipt reads the account under the recipient's name for it
        if (collection.has("option")) m.addProperty("option", collection.get("option").toString());
        m.add("recipient", recipient(c).getAsJsonObject("result"));
        return m;
    }

    /** The overseas remittances a user sent or received, newest first. */
    static List<JsonObject> remittances(User u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject pay : payments.values()) if (pay.has("remit") && (u.id.equals(str(pay, "user")) || u.id.equals(str(pay, "to")))) list.add(pay);
        list.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
        return list;
    }

    static JsonObject remitStatus(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject pay : remittances(c.user)) {
            JsonObject m = pay.getAsJsonObject("remit"), o = new JsonObject();
            User from = byId(str(pay, "user"));
            boolean paid = "paid".equals(str(pay, "status"));
            o.addProperty("id", str(pay, "token"));
            o.addProperty("remittanceID", "RMT" + str(pay, "transactionID").substring(3));
            o.addProperty("transactionID", str(pay, "transactionID"));
            o.addProperty("created_at", str(pay, "created_at"));
            o.addProperty("status", paid ? "processing" : "pending_payment");
            o.addProperty("pending_status", paid ? "" : str(pay, "payment_code").startsWith("CA") ? "for_payment" : "for_self_payment");
            o.addProperty("from_amount", str(m, "send_amount"));
            o.addProperty("to_amount", str(m, "to_amount"));
            o.addProperty("in_country_currency_code", from.walletCode());
            o.addProperty("out_country_currency_code", str(m, "to_code"));
            o.addProperty("user_as_recipient", !c.user.id.equals(from.id));
            o.addProperty("sender_user_name", from.name);
            o.addProperty("recipient_user_name", str(m.getAsJsonObject("recipient"), "recipient_alias"));
            o.addProperty("payment_mode", str(pay, "payment_code"));
            o.addProperty("is_home_collection", false);
            o.addProperty("is_nff", "0");
            list.add(o);
        }
        JsonObject o = reply(4130, "Remittances", list);
        o.addProperty("total", list.size());
        return o;
    }

    /** An overseas remittance's receipt: the amount sent and the fee paid in the sender's currency, sender and recipient. */
    static JsonObject remitReceipt(JsonObject pay) {
        JsonObject m = pay.getAsJsonObject("remit"), r = m.getAsJsonObject("recipient");
        User from = byId(str(pay, "user"));
        boolean paid = "paid".equals(str(pay, "status"));
        JsonObject remittance = new JsonObject(), sender = new JsonObject(), host = kyc(from).has("host_address") ? kyc(from).getAsJsonObject("host_address") : new JsonObject(), mobile = new JsonObject();
        remittance.addProperty("remittanceID", "RMT" + str(pay, "transactionID").substring(3));
        remittance.addProperty("status", paid ? "processing" : "pending_payment");
        remittance.addProperty("from_country_currency_code", from.walletCode());
        remittance.addProperty("to_country_currency_code", str(m, "to_code"));
        remittance.addProperty("from_amount", str(m, "send_amount"));
        remittance.addProperty("to_amount", str(m, "to_amount"));
        remittance.addProperty("is_international", true);
        if (!host.has("country")) host.addProperty("country", from.country);
        mobile.addProperty("dialing_code", from.dialingCode);
        mobile.addProperty("mobile_number", from.mobile);
        sender.addProperty("name", from.name);
        sender.addProperty("accountID", from.id);
        sender.add("host_address", host);
        sender.add("mobile_no", mobile);
        if (kyc(from).has("host_identity")) sender.addProperty("host_identity_card", str(kyc(from).getAsJsonObject("host_identity"), "number"));
        for (JsonElement a : kyc(from).getAsJsonArray("user_attributes")) sender.addProperty(str(a.getAsJsonObject(), "attribute_code"), str(a.getAsJsonObject(), "value"));
        remittance.add("sender", sender);
        JsonObject recipient = new JsonObject(), collection = new JsonObject();
        for (String k : new String[]{"full_name", "recipient_alias", "recipient_dialing_code", "recipient_mobile_number", "id_number"}) recipient.addProperty(k, str(r, k));
        for (JsonElement a : r.getAsJsonArray("attributes")) recipient.addProperty(str(a.getAsJsonObject(), "code"), str(a.getAsJsonObject(), "value"));
        recipient.addProperty("residential_country", str(r, "residing_country_code") != null ? str(r, "residing_country_code") : str(m, "to_code").substring(0, 2));
        collection.addProperty("payment_code", str(m, "collection_code"));
        collection.addProperty("option", str(m, "option"));
        recipient.add("collectionInfo", collection);
        remittance.add("recipient", recipient);
        JsonObject trx = new JsonObject(), payment = new JsonObject();
        trx.addProperty("transactionID", str(pay, "transactionID"));
        trx.addProperty("created_at", str(pay, "created_at"));
        trx.addProperty("status", paid ? "completed" : "pending");
        trx.addProperty("transaction_type_code", "cashin");
        trx.addProperty("country_currency_code", from.walletCode());
        JsonArray items = new JsonArray();
        double sent = Double.parseDouble(str(m, "send_amount"));
        for (Object[] i : new Object[][]{{"corporate_service", sent}, {"corporate_service_fee", pay.get("amount").getAsDouble() - sent}}) {
            JsonObject item = new JsonObject();
            item.addProperty("item_type", (String) i[0]);
            item.addProperty("net_amount", String.format("%.2f", (Double) i[1]));
            items.add(item);
        }
        trx.add("items", items);
        payment.addProperty("payment_code", str(pay, "payment_code"));
        payment.addProperty("payment_mode_name", modeName(str(pay, "payment_code")));
        payment.addProperty("amount", pay.get("amount").getAsString());
        JsonArray payments = new JsonArray();
        payments.add(payment);
        JsonObject o = new JsonObject();
        o.add("remittance", remittance);
        o.add("transaction", trx);
        o.add("payment", payments);
        return reply(9092, "Receipt", o);
    }

    static final String[][] BILLERS = {{"1", "SP Services", "Utilities"}, {"2", "Singtel", "Telco"}, {"3", "Town Council", "Conservancy"}};

    /** Biller categories, each with its billers and their postpaid products. */
    static JsonObject billers(Call c) {
        JsonArray list = new JsonArray();
        for (String[] b : BILLERS) {
            JsonObject product = new JsonObject();
            product.addProperty("id", b[0]);
            product.addProperty("name", b[1] + " bill");
            product.addProperty("description", "<p>" + b[1] + " monthly bill</p>");
            product.addProperty("country_currency_code", c.user.walletCode());
            product.addProperty("transaction_type_code", "postpaid");
            JsonArray products = new JsonArray();
            products.add(product);
            JsonObject biller = new JsonObject();
            biller.addProperty("name", b[1]);
            biller.add("logo_image_name", logo(c, b[0]));
            biller.add("product", products);
            JsonArray billers = new JsonArray();
            billers.add(biller);
            JsonObject category = new JsonObject();
            category.addProperty("name", b[2]);
            category.add("logo_image_name", logo(c, b[0]));
            category.add("biller", billers);
            list.add(category);
        }
        return reply(6030, "Billers", list);
    }

    static JsonObject logo(Call c, String id) {
        JsonObject url = new JsonObject();
        url.addProperty("o", "http://" + c.headers.getFirst("Host") + "/logo/" + id + ".png");
        JsonObject logo = new JsonObject();
        logo.add("url", url);
        return logo;
    }

    /** The countries whose bills can be paid: their codes. */
    static JsonObject billerCountries(Call c) {
        JsonArray codes = new JsonArray();
        for (String[] country : COUNTRIES) codes.add(country[0]);
        return reply(6012, "Biller countries", codes);
    }

    /** The accounts the billers know; a bill is checked only for one of these. */
    static final java.util.Set<String> ACCOUNTS = new java.util.HashSet<>(java.util.Arrays.asList("1234567890", "2233445566", "9876543210"));

    /** The bill due for a customer ID at a biller, kept once asked, so a later payment charges the same. */
    static JsonObject bill(Call c) throws Refusal {
        String requestId = c.p("bill_request_id");
        for (JsonObject b : c.user.list("bill")) if (str(b, "bill_request_id").equals(requestId)) return b;
        if (requestId != null) throw new Refusal(6036, "No such bill.");
        String product = need(c, "product_id"), customer = need(c, "customer_id");
        if (!ACCOUNTS.contains(customer)) throw new Refusal(6038, "No bill was found for account " + customer + ".");
        JsonObject b = new JsonObject();
        b.addProperty("bill_request_id", id());
        b.addProperty("product_id", product);
        double due = 5 + Math.abs((product + "/" + customer).hashCode() % 9500) / 100.0;
        b.addProperty("amount", due);
        b.addProperty("display_amount", String.format("%.2f", due));
        b.addProperty("selling_price", String.format("%.2f", due));
        b.addProperty("is_inquirable", "1");
        JsonObject inquiry = new JsonObject();
        inquiry.addProperty("customer_id", customer);
        inquiry.addProperty("customer_name", c.user.name);
        inquiry.addProperty("charge_of_bill", String.format("%.2f", due));
        b.add("inquiry_response", inquiry);
        JsonObject wallet = new JsonObject();
        wallet.addProperty("payment_code", "EWA");
        wallet.addProperty("direction", "in");
        wallet.addProperty("is_default", true);
        wallet.addProperty("total_service_fee", 0.5);
        wallet.addProperty("total_service_fee_percentage", 0);
        wallet.addProperty("total_payment_mode_fee", 0);
        wallet.addProperty("total_payment_mode_fee_percentage", 0);
        wallet.add("fee", new JsonArray());
        JsonArray modes = new JsonArray();
        modes.add(wallet);
        JsonObject fee = new JsonObject();
        fee.add("payment_mode", modes);
        b.add("product_fee", fee);
        c.user.list("bill").add(b);
        return b;
    }

    /** What paying a bill by a mode costs: its selling price and the fees quoted for that mode. */
    static double billCharge(JsonObject bill, String payCode) {
        double price = Double.parseDouble(str(bill, "selling_price")), fees = 0;
        for (JsonElement e : bill.getAsJsonObject("product_fee").getAsJsonArray("payment_mode")) {
            JsonObject m = e.getAsJsonObject();
            if (payCode.equals(str(m, "payment_code"))) fees = m.get("total_service_fee").getAsDouble() + m.get("total_payment_mode_fee").getAsDouble()
                    + price * (m.get("total_service_fee_percentage").getAsDouble() + m.get("total_payment_mode_fee_percentage").getAsDouble()) / 100;
        }
        return round2(price + fees);
    }

    static JsonObject checkBill(Call c) throws Refusal {
        return reply(6035, "Bill", bill(c));
    }

    /** The bills paid, for paying them again. */
    static JsonObject billHistory(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject b : c.user.list("bill")) {
            JsonObject pay = b.has("paid_by") ? payments.get(str(b, "paid_by")) : null;
            if (pay == null || !"paid".equals(str(pay, "status"))) continue;
            JsonObject h = new JsonObject();
            h.addProperty("id", str(b, "bill_request_id"));
            h.addProperty("transactionID", str(pay, "transactionID"));
            h.addProperty("confirm_bill_request_id", str(b, "bill_request_id"));
            h.addProperty("product_id", str(b, "product_id"));
            h.addProperty("user_profile_id", c.user.id);
            h.addProperty("customer_id", str(b.getAsJsonObject("inquiry_response"), "customer_id"));
            h.addProperty("payment_amount", str(b, "display_amount"));
            h.addProperty("country_currency_code", c.user.walletCode());
            h.addProperty("updated_at", str(pay, "created_at"));
            h.addProperty("paid_at", str(pay, "created_at"));
            list.add(h);
        }
        return reply(6042, "Bill history", list);
    }

    // ---- catalogue ----

    static JsonObject countries(Call call) {
        JsonArray list = new JsonArray();
        for (String[] c : COUNTRIES) {
            JsonObject o = new JsonObject();
            o.addProperty("code", c[0]);
            o.addProperty("name", c[1]);
            o.addProperty("dialing_code", c[2]);
            o.addProperty("country_no", c[2]);
            o.addProperty("mobile_no_format", "SG".equals(c[0]) ? "[89][0-9]{7}" : "[0-9]{7,12}");
            JsonArray languages = new JsonArray();
            JsonObject language = new JsonObject();
            language.addProperty("code", "MM".equals(c[0]) ? "MY-MM" : c[0] + "-" + c[4].toUpperCase());
            language.addProperty("name", "MM".equals(c[0]) ? c[1] : new java.util.Locale(c[4]).getDisplayLanguage(java.util.Locale.ENGLISH));
            languages.add(language);
            if ("SG".equals(c[0])) {
                JsonObject chinese = new JsonObject();
                chinese.addProperty("code", "SG-ZH");
                chinese.addProperty("name", "Chinese");
                languages.add(chinese);
            }
            o.add("language", languages);
            JsonObject url = new JsonObject();
            url.addProperty("o", "http://" + call.headers.getFirst("Host") + "/promo/image/flag-" + c[0] + ".png");
            url.addProperty("s", str(url, "o"));
            JsonObject flag = new JsonObject();
            flag.add("url", url);
            o.add("flag_image_url", flag);
            list.add(o);
        }
        return reply(1002, "Country list", list);
    }

    /** The KYC cards whose photos ocr reads, by country, each with the scan type of its front and back: Singapore's work permit. */
    static JsonObject cardTypes(Call c) {
        JsonObject byCountry = new JsonObject(), singapore = new JsonObject();
        JsonArray sides = new JsonArray();
        sides.add("work_permit_front");
        sides.add("work_permit_back");
        singapore.add("Work Permit", sides);
        for (String[] country : COUNTRIES) byCountry.add(country[0], "SG".equals(country[0]) ? singapore : new JsonObject());
        return reply(1002, "Supported card types", byCountry);
    }

    static JsonObject currencies() {
        JsonArray list = new JsonArray();
        for (String[] c : COUNTRIES) {
            JsonObject o = new JsonObject();
            o.addProperty("code", c[0] + "-" + c[3]);
            o.addProperty("country_code", c[0]);
            o.addProperty("currency_code", c[3]);
            o.addProperty("language_code", c[4]);
            o.addProperty("name", c[1]);
            java.util.Currency cur = java.util.Currency.getInstance(c[3]);
            JsonObject info = new JsonObject();
            info.addProperty("code", c[3]);
            info.addProperty("denomination", "1");
            info.addProperty("name", cur.getDisplayName(java.util.Locale.US));
            info.addProperty("symbol", cur.getSymbol(java.util.Locale.US));
            o.add("currency_info", info);
            list.add(o);
        }
        return reply(2022, "Country currency list", list);
    }

    // ---- sign-up, OTP, log-in, passwords ----

    static JsonObject register(Call c) throws Refusal {
        User u = new User();
        u.name = need(c, "display_name", "name");
        u.dialingCode = need(c, "dialing_code").replaceFirst("^\\+", "");
        u.mobile = need(c, "mobile_number");
        u.password = password(need(c, "password"));
        u.country = c.p("country_code") != null ? c.p("country_code").toUpperCase() : country(u.dialingCode)[0];
        u.email = c.p("email");
        u.dob = c.p("dob");
        u.promo = "P" + id().substring(0, 6).toUpperCase();
        u.status = "unverified";
        if (userOf(u.dialingCode + u.mobile) != null || userOf(u.email) != null) {
            throw new Refusal(3005, "This mobile number or e-mail is already registered.");
        }
        u.id = id();
        guests.put(u.id, u);
        JsonObject r = new JsonObject();
        JsonObject guest = new JsonObject();
        guest.addProperty("id", u.id);
        r.add("guest", guest);
        r.add("otp_type", sendOtp(u.email != null ? "EMAIL" : "SMS", u.email != null ? u.email : u.dialingCode + u.mobile));
        r.add("mobile_number", mobile(u));
        return reply(3048, "A verification code has been sent.", r);
    }

    static JsonObject sendOtp(String type, String destination) {
        otp(destination);
        JsonObject o = new JsonObject();
        o.addProperty("otp_type", type);
        o.addProperty("destination", destination);
        o.addProperty("resend_period", "5");
        return o;
    }

    static String destination(User u) {
        return u.email != null ? u.email : u.dialingCode + u.mobile;
    }

    static JsonObject verifyRegistration(Call c) throws Refusal {
        User u = guests.get(need(c, "guest_id"));
        if (u == null) throw new Refusal(3010, "This sign-up has expired. Please sign up again.");
        if (!need(c, "otp", "otp_code").equals(otps.get(destination(u)))) throw new Refusal(3011, "The verification code is wrong.");
        guests.remove(u.id);
        otps.remove(destination(u));
        users.put((u.dialingCode + u.mobile).toLowerCase(), u);
        if (u.email != null) users.put(u.email.toLowerCase(), u);
        return reply(3012, "Your account has been created.", signIn(u));
    }

    static JsonObject resendRegistration(Call c) throws Refusal {
        User u = guests.get(need(c, "guest_id"));
        if (u == null) throw new Refusal(3010, "This sign-up has expired. Please sign up again.");
        boolean email = u.email != null;
        return reply(email ? 3049 : 3048, "A new verification code has been sent.", sendOtp(email ? "EMAIL" : "SMS", destination(u)));
    }

    static JsonObject signIn(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        JsonObject r = new JsonObject();
        r.addProperty("token", token);
        JsonObject access = new JsonObject();
        access.addProperty("token", token);
        r.add("access", access);
        r.add("user", user(u));
        return r;
    }

    static JsonObject login(Call c) throws Refusal {
        User u = userOf(need(c, "userID", "user_id", "username"));
        String typed = password(need(c, "password"));
        if (u == null || !u.password.equals(typed)) throw new Refusal(3020, "The user ID or password is wrong.");
        return reply(3019, "Login successful.", signIn(u));
    }

    static JsonObject transactionLogin(Call c) throws Refusal {
        if (!c.user.password.equals(password(need(c, "password")))) throw new Refusal(3020, "The password is wrong.");
        return reply(3019, "Password verified.", signIn(c.user));
    }

    static JsonObject requestOtp(Call c) {
        String destination = c.user.dialingCode + c.user.mobile;
        if (otps.containsKey(destination)) {
            JsonObject r = new JsonObject();
            r.addProperty("otp_type", "SMS");
            r.addProperty("destination", destination);
            r.addProperty("resend_period", "5");
            return reply(3003, "A verification code was already sent. Please use it.", r);
        }
        return reply(3048, "A verification code has been sent.", sendOtp("SMS", destination));
    }

    /** Confirms a payment with the OTP sent by {@link #requestOtp}: answers a token for the payment's requests. */
    static JsonObject otpLogin(Call c) throws Refusal {
        if (c.user == null) throw new Refusal(401, "Your session has expired. Please log in again.");
        String destination = c.user.dialingCode + c.user.mobile;
        if (!need(c, "otp_code", "otp").equals(otps.get(destination))) throw new Refusal(3011, "The verification code is wrong.");
        otps.remove(destination);
        return reply(3019, "Verified.", signIn(c.user));
    }

    static JsonObject forgotPassword(Call c) throws Refusal {
        String userId = need(c, "userID");
        User u = userOf(userId);
        if (u == null) throw new Refusal(3004, "No account has this user ID.");
        boolean sms = !userId.contains("@");
        String destination = sms ? u.dialingCode + u.mobile : u.email;
        if (otps.containsKey(destination)) {
            JsonObject r = new JsonObject();
            r.addProperty("otp_type", sms ? "SMS" : "EMAIL");
            r.addProperty("destination", destination);
            r.addProperty("resend_period", "5");
            return reply(3003, "A verification code was already sent. Please use it.", r);
        }
        return reply(sms ? 3048 : 3049, "A verification code has been sent.", sendOtp(sms ? "SMS" : "EMAIL", destination));
    }

    static JsonObject verifyForgotPassword(Call c) throws Refusal {
        String destination = need(c, "userID");
        User u = userOf(destination);
        String sent = otps.get(destination.replaceFirst("^\\+", ""));
        if (u == null || sent == null || !sent.equals(need(c, "otp_code", "otp"))) throw new Refusal(3011, "The verification code is wrong.");
        otps.remove(destination.replaceFirst("^\\+", ""));
        String token = UUID.randomUUID().toString();
        resetTokens.put(token, u);
        JsonObject r = new JsonObject();
        r.addProperty("token", token);
        r.addProperty("userID", destination);
        return reply(3718, "Verified. Please set a new password.", r);
    }

    static JsonObject resendForgotPassword(Call c) throws Refusal {
        String userId = need(c, "userID");
        User u = userOf(userId);
        if (u == null) throw new Refusal(3004, "No account has this user ID.");
        boolean sms = !userId.contains("@");
        return reply(sms ? 3048 : 3049, "A new verification code has been sent.", sendOtp(sms ? "SMS" : "EMAIL", sms ? u.dialingCode + u.mobile : u.email));
    }

    static JsonObject resetPassword(Call c) throws Refusal {
        String token = c.tail.isEmpty() ? need(c, "token") : c.tail;
        User u = resetTokens.remove(token);
        if (u == null) throw new Refusal(3720, "This reset link has expired.");
        u.password = password(need(c, "new_password", "password"));
        return reply(3719, "Your password has been changed.", null);
    }

    static JsonObject changePassword(Call c) throws Refusal {
        if (!c.user.password.equals(password(need(c, "old_password", "current_password", "password")))) {
            throw new Refusal(3720, "The current password is wrong.");
        }
        c.user.password = password(need(c, "new_password"));
        return reply(3719, "Your password has been changed.", null);
    }

    // ---- profile, wallet, history ----

    static JsonObject mobile(User u) {
        JsonObject m = new JsonObject();
        m.addProperty("dialing_code", u.dialingCode);
        m.addProperty("mobile_number", u.mobile);
        return m;
    }

    static JsonObject user(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("display_name", u.name);
        o.addProperty("email", u.email);
        if (u.emailVerified != null) o.addProperty("email_verified_at", u.emailVerified);
        o.addProperty("accountID", u.id);
        o.addProperty("user_type", "personal");
        o.addProperty("user_status", u.status);
        o.addProperty("promo_code", u.promo);
        o.addProperty("dob", u.dob);
        o.add("mobile_no", mobile(u));
        if (u.image != null) {
            JsonObject url = new JsonObject();
            for (String size : new String[]{"s", "m", "o"}) url.addProperty(size, "images/" + size + "/" + u.image);
            JsonObject image = new JsonObject();
            image.addProperty("name", u.image);
            image.add("url", url);
            o.add("profile_image_url", image);
        }
        JsonObject host = new JsonObject();
        host.addProperty("country", u.country);
        o.add("host_address", host);
        kyc(u).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    static JsonObject updateProfile(Call c) {
        User u = c.user;
        if (c.p("display_name", "name") != null) u.name = c.p("display_name", "name");
        if (c.p("new_email", "email") != null) {
            users.remove(String.valueOf(u.email).toLowerCase());
            u.email = c.p("new_email", "email");
            users.put(u.email.toLowerCase(), u);
        }
        if (c.p("dob") != null) u.dob = c.p("dob");
        return reply(3025, "Your profile has been updated.", user(u));
    }

    /** The user's own profile, or with an accountID (a scanned QR code) the profile of that account. */
    static JsonObject profile(Call c) throws Refusal {
        if (c.p("accountID") == null) return reply(3024, "Profile", user(c.user));
        User u = byId(c.p("accountID"));
        if (u == null) throw new Refusal(3026, "No account has this QR code.");
        return reply(3024, "Profile", user(u));
    }

    static User byId(String id) {
        for (User u : users.values()) if (u.id.equals(id)) return u;
        return null;
    }

    static JsonObject setDefaultWallet(Call c) throws Refusal {
        if (!c.user.id.equals(need(c, "ewallet_id"))) throw new Refusal(5010, "No such e-wallet.");
        return reply(5009, "Your default e-wallet has been set.", null);
    }

    static JsonObject profileImage(Call c) throws Refusal {
        c.user.image = need(c, "file", "image", "photo");
        return reply(3025, "Your photo has been updated.", user(c.user));
    }

    /** A new e-mail or mobile number waits for the OTP sent to it; {@link #verifyChange} applies it. */
    static JsonObject changeEmail(Call c) throws Refusal {
        String email = need(c, "new_email");
        if (userOf(email) != null) throw new Refusal(3005, "This e-mail is already registered.");
        c.user.pending = email;
        return reply(3049, "A verification code has been sent to " + email + ".", sendOtp("EMAIL", email));
    }

    static JsonObject changeMobile(Call c) throws Refusal {
        String dialing = need(c, "new_dialing_code").replaceFirst("^\\+", ""), mobile = dialing + need(c, "new_mobile_number");
        if (userOf(mobile) != null) throw new Refusal(3005, "This mobile number is already registered.");
        c.user.pending = mobile;
        c.user.pendingDialing = dialing;
        return reply(3048, "A verification code has been sent to " + mobile + ".", sendOtp("SMS", mobile));
    }

    static JsonObject verifyChange(Call c) throws Refusal {
        User u = c.user;
        if (u.pending == null || !need(c, "otp_code", "otp").equals(otps.get(u.pending))) throw new Refusal(3011, "The verification code is wrong.");
        otps.remove(u.pending);
        if (u.pending.contains("@")) {
            if (u.email != null) users.remove(u.email.toLowerCase());
            u.email = u.pending;
            u.emailVerified = now();
        } else {
            users.remove((u.dialingCode + u.mobile).toLowerCase());
            u.dialingCode = u.pendingDialing;
            u.mobile = u.pending.substring(u.dialingCode.length());
        }
        users.put(u.pending.toLowerCase(), u);
        // The e-mail screens go back to the Me page on 3073, the SMS code screen on 3718.
        int code = u.pending.contains("@") ? 3073 : 3718;
        u.pending = null;
        return reply(code, "Verified.", signIn(u));
    }

    static JsonObject resendChange(Call c) throws Refusal {
        if (c.user.pending == null) throw new Refusal(3010, "Nothing waits for a verification code.");
        boolean email = c.user.pending.contains("@");
        return reply(email ? 3049 : 3048, "A new verification code has been sent.", sendOtp(email ? "EMAIL" : "SMS", c.user.pending));
    }

    static JsonObject language(Call c) {
        if (c.p("language") != null || !c.tail.isEmpty()) c.user.language = c.p("language") != null ? c.p("language") : c.tail;
        JsonObject r = new JsonObject();
        r.addProperty("language_code", c.user.language != null ? c.user.language : country(c.user.country)[4]);
        return reply(1053, "Language", r);
    }

    static JsonObject balance(User u) {
        JsonObject w = new JsonObject();
        w.addProperty("id", u.id);
        w.addProperty("country_currency_code", u.walletCode());
        w.addProperty("is_active", "1");
        w.addProperty("is_default", "1");
        w.addProperty("balance", u.balance);
        w.addProperty("min_balance", "0");
        w.addProperty("deposit", 0);
        JsonArray list = new JsonArray();
        list.add(w);
        return reply(5100, "E-wallet balance", list);
    }

    static JsonObject receipt(Call c) throws Refusal {
        String id = need(c, "transactionID", "transaction_id");
        for (JsonObject pay : remittances(c.user)) if (id.equals(str(pay, "transactionID"))) return remitReceipt(pay);
        for (JsonObject pay : withdrawalsOf(c.user)) if (id.equals(str(pay, "transactionID"))) return withdrawalReceipt(c.user, c.user, "local_cashout", pay);
        for (JsonObject pay : payments.values())
            if ("RMT".equals(str(pay, "module_code")) && (pay.has("to") || pay.has("recipient")) && id.equals(str(pay, "transactionID"))
                    && (c.user.id.equals(str(pay, "user")) || c.user.id.equals(str(pay, "to")))) return transferReceipt(c.user, pay);
        for (JsonObject t : c.user.transactions) {
            if (!id.equals(str(t, "transactionID")) && !id.equals(str(t, "id"))) continue;
            JsonObject trx = new JsonObject();
            trx.addProperty("transactionID", str(t, "transactionID"));
            trx.addProperty("created_at", str(t, "created_at"));
            trx.addProperty("description", str(t, "description"));
            trx.addProperty("transaction_type", str(t, "module_code"));
            JsonObject payment = new JsonObject();
            payment.addProperty("payment_code", str(t, "payment_code"));
            payment.addProperty("payment_mode_name", modeName(str(t, "payment_code")));
            JsonArray payments = new JsonArray();
            payments.add(payment);
            JsonObject item = new JsonObject();
            item.addProperty("id", str(t, "id"));
            item.addProperty("id_ori", str(t, "transactionID"));
            item.addProperty("name", str(t, "description"));
            item.addProperty("description", str(t, "description"));
            item.addProperty("net_amount", String.format("%.2f", Math.abs(Double.parseDouble(str(t, "amount")))));
            item.addProperty("quantity", "1");
            item.addProperty("item_type", "corporate_service"); // what was paid or topped up, as the receipt reads it
            JsonArray items = new JsonArray();
            items.add(item);
            for (JsonObject b : c.user.list("bill")) { // a bill's items as the receipt reads them: the bill, and the fees charged with it
                JsonObject pay = b.has("paid_by") ? BackendServer.payments.get(str(b, "paid_by")) : null, fee = new JsonObject();
                if (pay == null || !str(t, "transactionID").equals(str(pay, "transactionID"))) continue;
                item.addProperty("net_amount", str(b, "selling_price"));
                item.addProperty("description", "[{\"title\":\"Biller\",\"value\":\"" + BILLERS[Integer.parseInt(str(b, "product_id")) - 1][1]
                        + "\"},{\"title\":\"Customer ID\",\"value\":\"" + str(b.getAsJsonObject("inquiry_response"), "customer_id") + "\"}]"); // the receipt's item rows
                fee.addProperty("item_type", "corporate_service_fee");
                fee.addProperty("net_amount", String.format("%.2f", pay.get("amount").getAsDouble() - Double.parseDouble(str(b, "selling_price"))));
                items.add(fee);
            }
            JsonObject r = new JsonObject();
            r.add("transaction", trx);
            r.add("payment", payments);
            r.add("transaction_items", items);
            return reply(9092, "Receipt", r);
        }
        throw new Refusal(9093, "No such transaction.");
    }

    /** The transactions tab: a page of the user's transactions, newest first, by module and dates (yyyy-MM-dd). */
    static JsonObject transactions(Call c) {
        String module = c.p("module_code"), from = c.p("date_from"), to = c.p("date_to");
        int limit = c.p("limit") != null ? Integer.parseInt(c.p("limit")) : 10, page = c.p("page") != null ? Integer.parseInt(c.p("page")) : 1;
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject t : c.user.transactions) {
            String day = str(t, "created_at").substring(0, 10);
            if ((module == null || module.equalsIgnoreCase(str(t, "module_code"))) && (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0)) chosen.add(t);
        }
        JsonArray list = new JsonArray();
        for (JsonObject t : chosen.subList(Math.min(chosen.size(), (page - 1) * limit), Math.min(chosen.size(), page * limit))) {
            JsonObject o = new JsonObject();
            o.addProperty("transactionID", str(t, "transactionID"));
            o.addProperty("created_at", str(t, "created_at"));
            o.addProperty("description", str(t, "description"));
            o.addProperty("module_code", str(t, "module_code"));
            o.addProperty("transaction_amount", str(t, "amount"));
            o.addProperty("country_currency_code", str(t, "country_currency_code"));
            o.addProperty("transaction_type", str(t, "description"));
            o.addProperty("transaction_type_code", str(t, "module_code"));
            o.addProperty("type", str(t, "amount").startsWith("-") ? "debit" : "credit");
            list.add(o);
        }
        JsonObject o = reply(6170, "Transactions", list);
        o.addProperty("total", chosen.size());
        return o;
    }

    /** The wallet's movements (top-up history). */
    static JsonObject walletHistory(Call c) {
        JsonArray list = new JsonArray();
        c.user.transactions.forEach(list::add);
        JsonObject r = new JsonObject();
        r.add("result", list);
        return reply(5520, "Wallet history", r);
    }

    // ---- investing ----

    /** Loans open to investors: id, alias, currency, amount, raised by others, term in months, monthly interest %. */
    static final String[][] LOANS = {{"LN1", "Bakery Expansion", "SG-SGD", "10000", "2500", "12", "1.5"},
            {"LN2", "Rice Farm", "SG-SGD", "5000", "4900", "6", "1.2"}};
    static final double INVEST_FEE = 2;

    static String[] loan(String id) throws Refusal {
        for (String[] l : LOANS) if (l[0].equals(id)) return l;
        throw new Refusal(16003, "No such loan.");
    }

    /** The user's money in a loan, or every member's with u null, over the loan's base. */
    static double invested(User u, String[] l) {
        double sum = u == null ? Double.parseDouble(l[4]) : 0;
        for (User m : u == null ? new java.util.HashSet<>(users.values()) : List.of(u))
            for (JsonObject i : m.list("investment")) if (l[0].equals(str(i, "loan_id"))) sum += i.get("amount").getAsDouble();
        return sum;
    }

    static double round2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static JsonObject image() {
        JsonObject url = new JsonObject(), image = new JsonObject();
        url.addProperty("o", "");
        image.add("url", url);
        return image;
    }

    static JsonObject listing(String[] l, double mine) {
        double raised = invested(null, l), rate = Double.parseDouble(l[6]), term = Double.parseDouble(l[5]);
        JsonObject loan = new JsonObject(), organizer = new JsonObject(), corporate = new JsonObject(), borrower = new JsonObject(), r = new JsonObject();
        loan.addProperty("id", l[0]);
        loan.addProperty("loanID", l[0]);
        loan.addProperty("loan_alias", l[1]);
        loan.addProperty("loan_amount", l[3]);
        loan.addProperty("actual_loan_amount", l[3]);
        loan.addProperty("fundraised_amount", raised);
        loan.addProperty("status", raised >= Double.parseDouble(l[3]) ? "servicing" : "fundraising");
        loan.addProperty("country_currency_code", l[2]);
        loan.addProperty("loan_term", l[5]);
        loan.addProperty("loan_repayment_type", "monthly");
        loan.addProperty("is_principal_guarantee", "0");
        loan.addProperty("is_fundraise_success_mode", 0);
        corporate.add("profile_image_url", image());
        organizer.addProperty("id", "ORG1");
        organizer.addProperty("alias", "Slide Capital");
        organizer.addProperty("country_currency_code", l[2]);
        organizer.addProperty("timezone", "Asia/Singapore");
        organizer.add("corporate_info", corporate);
        borrower.addProperty("id", l[0] + "B");
        borrower.addProperty("full_name", "Owner of " + l[1]);
        borrower.addProperty("role", "leader");
        borrower.add("profile_image_url", image().getAsJsonObject("url"));
        JsonArray borrowers = new JsonArray();
        borrowers.add(borrower);
        r.add("loan", loan);
        r.add("loan_organizer", organizer);
        r.add("loan_borrowers", borrowers);
        JsonObject info = new JsonObject(), statement = new JsonObject();
        info.addProperty("area", "Singapore");
        info.addProperty("short_description", l[1] + " for a family business.");
        info.addProperty("borrower_story", "A family business.");
        r.add("loan_information", info);
        r.addProperty("area", "Singapore");
        loan.addProperty("loan_sector", "Small business");
        r.addProperty("loan_term_start_date", due(0));
        r.addProperty("loan_term_end_date", due((int) term));
        r.addProperty("actual_profit", round2(mine * rate / 100 * term));
        statement.addProperty("due_date", due(1));
        statement.addProperty("due_repayment", due(1));
        statement.addProperty("next_payment_date", due(1));
        statement.addProperty("next_repayment_date", due(1));
        statement.addProperty("total_amount", String.valueOf(round2(mine / term + mine * rate / 100)));
        statement.addProperty("total_paid", "0");
        statement.addProperty("total_arrears", "0");
        statement.addProperty("next_payment_total_amount", String.valueOf(round2(mine / term + mine * rate / 100)));
        r.add("statement", statement);
        r.addProperty("return_investor", String.valueOf(round2(rate * term)));
        r.addProperty("return_per_month", l[6]);
        r.addProperty("minimum_fundraise_percent", "80");
        r.addProperty("days_left", 30);
        r.addProperty("fundraise_start_date", now());
        r.addProperty("fundraise_end_date", due(1));
        r.addProperty("next_return_date", due(1));
        r.addProperty("invested_amount", mine);
        r.addProperty("expected_profit", round2(mine * rate / 100 * term));
        r.addProperty("expected_return", round2(mine + mine * rate / 100 * term));
        r.addProperty("actual_return", round2(mine + mine * rate / 100 * term));
        return r;
    }

    static String due(int months) {
        return java.time.LocalDateTime.now().plusMonths(months).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** Loans still raising money, or (mine) the user's loans in the status asked: fundraising or servicing. */
    static JsonObject listings(Call c, boolean mine) {
        String q = c.p("loan_alias");
        JsonArray list = new JsonArray();
        for (String[] l : LOANS) {
            double own = invested(c.user, l);
            String status = invested(null, l) >= Double.parseDouble(l[3]) ? "servicing" : "fundraising";
            if ((q == null || l[1].toLowerCase().contains(q.toLowerCase())) && (mine ? own > 0 && status.equals(c.p("status")) : status.equals("fundraising"))
                    && (c.p("page") == null || c.p("page").equals("1"))) list.add(listing(l, own));
        }
        JsonObject o = list.size() > 0 ? reply(16000, "Listing", list) : reply(16001, "No investment found.", list);
        o.addProperty("total", list.size());
        return o;
    }

    static JsonObject loanDetail(Call c) throws Refusal {
        String[] l = loan(need(c, "loan_id"));
        JsonObject borrower = new JsonObject(), lb = new JsonObject(), organizer = new JsonObject(), info = new JsonObject(), r = new JsonObject();
        borrower.addProperty("name", "Owner of " + l[1]);
        borrower.addProperty("age", 40);
        borrower.addProperty("type_of_business", l[1]);
        borrower.addProperty("about_my_business", "A family business.");
        borrower.addProperty("year_in_business", "5");
        borrower.addProperty("weekly_income", "800");
        borrower.add("selfie_image", image());
        lb.addProperty("name", "Owner of " + l[1]);
        lb.addProperty("age", "40");
        lb.add("borrower", borrower);
        lb.add("selfie_image", image());
        JsonArray lbs = new JsonArray();
        lbs.add(lb);
        organizer.addProperty("alias", "Slide Capital");
        organizer.addProperty("loan_organizer_story", "We lend to small firms.");
        organizer.addProperty("country", "Singapore");
        organizer.addProperty("city", "Singapore");
        organizer.add("logo", image());
        info.add("loan_media", new JsonArray());
        r.add("loan_borrowers", lbs);
        r.add("loan_information", info);
        r.add("loan_organizer", organizer);
        r.add("borrower", borrower);
        return reply(16002, "Loan detail", r);
    }

    /** An amount's monthly returns over the loan's term: its share of the principal and the month's interest. */
    static JsonObject returns(String[] l, double amount, boolean schedule) {
        int term = Integer.parseInt(l[5]);
        double rate = Double.parseDouble(l[6]), principal = round2(amount / term), interest = round2(amount * rate / 100);
        JsonArray statements = new JsonArray();
        for (int m = 1; m <= term; m++) {
            double p = m == term ? round2(amount - principal * (term - 1)) : principal;
            JsonObject s = new JsonObject(), ip = new JsonObject(), ii = new JsonObject();
            JsonArray items = new JsonArray();
            ip.addProperty("description", "Principal");
            ip.addProperty("amount", String.format("%.2f", p));
            ii.addProperty("description", "Interest");
            ii.addProperty("amount", String.format("%.2f", interest));
            items.add(ip);
            items.add(ii);
            s.addProperty("country_currency_code", l[2]);
            s.addProperty("due_repayment", due(m));
            s.add("loan_statement_items", items);
            s.addProperty(schedule ? "total_amount" : "total_amount_to_pay", String.format("%.2f", p + interest));
            s.addProperty("total_paid", "0.00");
            s.addProperty("is_current", m == 1 ? 1 : 0);
            statements.add(s);
        }
        JsonObject r = new JsonObject();
        r.add("loan_statements", statements);
        r.addProperty("Principal Repayment", amount);
        r.addProperty("Interest Repayment", round2(interest * term));
        r.addProperty("investor_interest", rate);
        r.addProperty("total_interest_repayment", round2(interest * term));
        r.addProperty("total_interest", String.valueOf(round2(rate * term)));
        r.addProperty("total_statement", term);
        r.addProperty("total_repayment_cycle", term);
        r.addProperty("total_return", round2(amount + interest * term));
        r.addProperty("total_profit", round2(interest * term));
        return reply(16163, "Returns", r);
    }

    static JsonObject investLimits(Call c) {
        JsonObject currency = new JsonObject(), r = new JsonObject();
        currency.addProperty("code", LOANS[0][2]);
        r.add("country_currency", currency);
        r.addProperty("minimum_amount", "100");
        r.addProperty("incremental_amount", "50");
        return reply(16365, "Investment limits", r);
    }

    static JsonObject exchangeRate(Call c) throws Refusal {
        String from = need(c, "from_country_currency_code"), to = need(c, "to_country_currency_code");
        JsonObject r = new JsonObject();
        r.addProperty("display_rate", rate(to.substring(to.indexOf('-') + 1)) / rate(from.substring(from.indexOf('-') + 1)));
        return reply(16420, "Exchange rate", r);
    }

    /** The investment fee, paid from the e-wallet. */
    static JsonObject corporateFee(Call c) {
        JsonObject mode = new JsonObject(), fees = new JsonObject(), r = new JsonObject();
        mode.addProperty("payment_code", "EWA");
        mode.addProperty("direction", "IN");
        mode.addProperty("is_default", true);
        JsonArray modes = new JsonArray();
        modes.add(mode);
        fees.addProperty("fee", INVEST_FEE);
        fees.addProperty("total_service_fee", INVEST_FEE);
        fees.addProperty("total_service_fee_percentage", 0);
        fees.add("payment_mode", modes);
        r.add("Investment", fees);
        r.add("Repayment", fees);
        return reply(9100, "Fees", r);
    }

    /** An investment of amount (the wallet's currency; to_amount in the loan's), charged with the fee when completed. */
    static JsonObject requestInvestment(Call c) throws Refusal {
        String[] l = loan(need(c, "loan_id"));
        double amount = amount(c), toAmount = c.p("to_amount") != null ? Double.parseDouble(c.p("to_amount")) : amount;
        if (toAmount > Double.parseDouble(l[3]) - invested(null, l)) throw new Refusal(16048, "The loan needs less than this.");
        JsonObject pay = payment(c.user, "INV", round2(amount + INVEST_FEE), transactionId()), info = new JsonObject(), r = new JsonObject();
        pay.addProperty("payment_code", paymentCode(c));
        pay.addProperty("loan_id", l[0]);
        pay.addProperty("to_amount", toAmount);
        info.addProperty("transactionID", str(pay, "transactionID"));
        r.add("transaction_info", info);
        r.add("request_info", new JsonObject());
        return reply(16049, "Investment requested.", r);
    }

    static JsonObject completeInvestment(Call c) throws Refusal {
        String id = need(c, "transactionID");
        JsonObject pay = null;
        for (JsonObject p : payments.values()) if (id.equals(str(p, "transactionID")) && c.user.id.equals(str(p, "user")) && "INV".equals(str(p, "module_code"))) pay = p;
        if (pay == null) throw new Refusal(16108, "No such investment.");
        if ("pending".equals(str(pay, "status"))) {
            double total = pay.get("amount").getAsDouble();
            if (total > c.user.balance) throw new Refusal(4306, "Your balance is not enough.");
            c.user.balance -= total;
            pay.addProperty("status", "paid");
            record(c.user, pay, "Investment", -total);
            JsonObject i = new JsonObject();
            i.addProperty("loan_id", str(pay, "loan_id"));
            i.addProperty("amount", pay.get("to_amount").getAsDouble());
            i.addProperty("transactionID", id);
            i.addProperty("created_at", now());
            c.user.list("investment").add(i);
        }
        JsonObject r = new JsonObject();
        r.addProperty("transactionID", id);
        return reply(16107, "Investment done.", r);
    }

    // ---- payroll ----

    /** An employee the employer adds by mobile number; the employer's employee list shows him pending until he acknowledges. */
    static JsonObject addEmployee(Call c) throws Refusal {
        JsonObject e = new JsonObject();
        e.addProperty("id", id());
        e.addProperty("company_id", c.user.id);
        e.addProperty("employee_alias", need(c, "employee_alias", "alias"));
        e.addProperty("employee_dialing_code", need(c, "employee_dialing_code", "dialing_code"));
        e.addProperty("employee_mobile_number", need(c, "employee_mobile_number", "mobile_number"));
        User member = userOf(str(e, "employee_dialing_code") + str(e, "employee_mobile_number"));
        e.addProperty("employee_user_profile_id", member == null ? null : member.id);
        e.addProperty("status", "pending");
        c.user.list("employee").add(e);
        int left = credits(c.user).get("balance").getAsInt();
        if (left > 0) credits(c.user).addProperty("balance", left - 1);
        return reply(14040, "Employee added.", e);
    }

    /** The employer's unused employee credits; each employee added uses one while any are left. */
    static JsonObject credits(User u) {
        List<JsonObject> l = u.list("credits");
        if (l.isEmpty()) l.add(JsonParser.parseString("{\"balance\":0}").getAsJsonObject());
        return l.get(0);
    }

    static final double CREDIT_FEE = 5.0;

    /** A request for qty employee credits at the fee each, paid at the next step from the wallet, else by the gateway ({@link BackendServer#setPaid}). */
    static JsonObject creditPayment(Call c) throws Refusal {
        int qty = Integer.parseInt(need(c, "qty"));
        String mode = str(JsonParser.parseString(need(c, "payment_info")).getAsJsonObject(), "payment_mode");
        if (qty < 1 || mode == null) throw new Refusal(14140, "Select an employee and a payment mode.");
        JsonObject pay = payment(c.user, "EQT", qty * CREDIT_FEE, transactionId()), request = new JsonObject(), t = new JsonObject(), r = new JsonObject();
        pay.addProperty("payment_code", mode.toUpperCase());
        pay.addProperty("qty", qty);
        request.addProperty("id", str(pay, "token"));
        request.addProperty("amount", qty * CREDIT_FEE);
        request.addProperty("qty", String.valueOf(qty));
        t.addProperty("created_at", str(pay, "created_at"));
        t.addProperty("total_amount", qty * CREDIT_FEE);
        r.add("employee_quota_request", request);
        r.add("transaction", t);
        return reply(14139, "Payment requested.", r);
    }

    /** Completes a credit request: paid, its credits are the employer's. */
    static JsonObject employeeQuota(Call c) throws Refusal {
        JsonObject pay = own(c, need(c, "employee_quota_request_id"));
        if (!"EQT".equals(str(pay, "module_code"))) throw new Refusal(5519, "No such request.");
        if ("pending".equals(str(pay, "status")) && str(pay, "payment_code").startsWith("EW")) settle(c.user, pay);
        if (!"paid".equals(str(pay, "status"))) return reply(14146, "The payment has not been received.", null);
        if (!pay.has("credited")) {
            pay.addProperty("credited", true);
            credits(c.user).addProperty("balance", credits(c.user).get("balance").getAsInt() + pay.get("qty").getAsInt());
        }
        return reply(14145, "Employee credits bought.", info(pay, c.user.walletCode()));
    }

    /** The employer's company: as last submitted, with its employee credits. */
    static JsonObject company(Call c) {
        List<JsonObject> kept = c.user.list("company");
        if (kept.isEmpty()) kept.add(new JsonObject());
        JsonObject r = kept.get(0), employer = new JsonObject();
        for (String key : new String[]{"company_name", "company_type", "company_registration_no", "address", "postal_code", "email", "contact"})
            if (c.p(key) != null) r.addProperty(key, c.p(key));
        if (!r.has("company_name")) r.addProperty("company_name", c.user.name);
        r.addProperty("dialing_code", c.user.dialingCode);
        r.addProperty("country_code", country(c.user.country)[0]);
        employer.addProperty("user_profile_id", c.user.id);
        int credits = credits(c.user).get("balance").getAsInt();
        employer.addProperty("employee_limit", c.user.list("employee").size() + credits);
        employer.addProperty("employee_limit_balance", credits);
        r.add("employer", employer);
        return reply(14023, "Employer profile", r);
    }

    static final double PAYSLIP_FEE = 2.0;

    /** The employee's acknowledgement of an employer's request: his row in the employer's list takes the status sent. */
    static JsonObject acknowledge(Call c) throws Refusal {
        String ref = need(c, "reference_id");
        for (User boss : users.values())
            for (JsonObject e : boss.list("employee"))
                if (ref.equals(str(e, "id")) && (c.user.dialingCode + c.user.mobile).equals(str(e, "employee_dialing_code") + str(e, "employee_mobile_number"))) {
                    e.addProperty("status", need(c, "status"));
                    e.addProperty("employee_user_profile_id", c.user.id);
                    if ("accepted".equals(c.p("status"))) c.user.list("employer").add(e);
                    return reply(14095, "Request " + c.p("status") + ".", e);
                }
        throw new Refusal(14096, "Request not found.");
    }

    static JsonObject employee(Call c, String id) throws Refusal {
        for (JsonObject e : c.user.list("employee")) if (id.equals(str(e, "id"))) {
            if (!e.has("country_currency_code")) e.addProperty("country_currency_code", c.user.walletCode());
            User member = "accepted".equals(str(e, "status")) ? userOf(str(e, "employee_dialing_code") + str(e, "employee_mobile_number")) : null;
            if (member != null) e.add("user_profile", user(member));
            return e;
        }
        throw new Refusal(14039, "Employee not found.");
    }

    /** The form's fields onto a record, JSON values parsed. */
    static JsonObject copy(Call c, JsonObject into) {
        c.params.forEach((k, v) -> { if (!k.equals("access_token")) into.add(k, v.startsWith("{") || v.startsWith("[") ? JsonParser.parseString(v) : new com.google.gson.JsonPrimitive(v)); });
        return into;
    }

    static JsonArray payComponents() {
        JsonArray a = new JsonArray();
        String[][] rows = {{"Overtime", "earning", "ordinary"}, {"Allowance", "earning", "additional"}, {"Loan repayment", "deductible", "none"}};
        for (int i = 0; i < rows.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(i + 1));
            o.addProperty("component_name", rows[i][0]);
            o.addProperty("component_type", rows[i][1]);
            o.addProperty("wage_type", rows[i][2]);
            o.addProperty("direction", "employer");
            o.addProperty("is_auto", "0");
            o.addProperty("is_rate", "0");
            a.add(o);
        }
        return a;
    }

    /** A payslip drafted ("payslip") or submitted ("submit/payslip") for one of the employer's employees. */
    static JsonObject payslip(Call c) throws Refusal {
        JsonObject e = employee(c, need(c, "employee_id")), p = new JsonObject();
        if (c.path.equals("payslip")) {
            p.addProperty("employee_id", str(e, "id"));
            java.time.LocalDate month = java.time.LocalDate.now().withDayOfMonth(1);
            p.addProperty("start_date", month + " 00:00:00");
            p.addProperty("end_date", month.plusMonths(1).minusDays(1) + " 00:00:00");
            p.addProperty("basic_pay", str(e, "basic_pay"));
            p.addProperty("country_currency_code", str(e, "country_currency_code"));
            if (e.has("pay_component")) p.add("pay_component", e.get("pay_component"));
            p.add("collection_info", new JsonArray());
            p.addProperty("status", "draft");
            return reply(14052, "Payslip", p);
        }
        copy(c, p);
        p.addProperty("id", id());
        p.addProperty("payslipID", "PS" + p.get("id").getAsString().toUpperCase());
        p.addProperty("company_id", c.user.id);
        p.addProperty("status", "pending_payment");
        p.addProperty("created_at", now());
        p.addProperty("updated_at", now());
        p.add("employee", e);
        p.addProperty("expired_at", java.time.LocalDate.now().plusDays(7) + " 23:59:59");
        c.user.list("payslip").add(0, p);
        return reply(14054, "Payslip submitted.", p);
    }

    static JsonObject payslipOf(Call c, String id) throws Refusal {
        for (JsonObject p : c.user.list("payslip")) if (id.equals(str(p, "id"))) return p;
        for (User boss : users.values())
            for (JsonObject p : boss.list("payslip"))
                if (id.equals(str(p, "id")) && c.user.list("employer").stream().anyMatch(e -> str(e, "id").equals(str(p, "employee_id")))) return p;
        throw new Refusal(14053, "Payslip not found.");
    }

    static JsonObject payslipFee() {
        JsonObject send = new JsonObject(), mode = new JsonObject(), r = new JsonObject(), fee = new JsonObject();
        fee.addProperty("name", "Payslip fee");
        fee.addProperty("is_percentage", false);
        fee.addProperty("transaction_fee", String.valueOf(PAYSLIP_FEE));
        JsonArray fees = new JsonArray();
        fees.add(fee);
        send.add("fee", fees);
        send.addProperty("total_service_fee", PAYSLIP_FEE);
        send.addProperty("total_service_fee_percentage", 0);
        mode.addProperty("payment_code", "EWA");
        mode.addProperty("direction", "IN");
        mode.addProperty("is_default", "1");
        JsonArray modes = new JsonArray();
        modes.add(mode);
        send.add("payment_mode", modes);
        r.add("Salary Send", send);
        JsonObject quota = new JsonObject(), creditFee = new JsonObject();
        creditFee.addProperty("name", "Employee credit");
        creditFee.addProperty("is_percentage", false);
        creditFee.addProperty("transaction_fee", String.valueOf(CREDIT_FEE));
        JsonArray creditFees = new JsonArray();
        creditFees.add(creditFee);
        quota.add("fee", creditFees);
        r.add("Employee Quota Limit", quota);
        return r;
    }

    /**
     * The payment of a submitted payslip (its net pay, send_amount, and the fee): from the e-wallet at once, by
     * card waiting for the gateway ({@link BackendServer#setPaid}) behind the page it answers.
     */
    static JsonObject payslipPayment(Call c) throws Refusal {
        JsonObject p = payslipOf(c, need(c, "payslip_ids[0]")), paid = payments.get(str(p, "payment_token")), r = new JsonObject();
        if (!"pending_payment".equals(str(p, "status")) || paid != null && "paid".equals(str(paid, "status"))) throw new Refusal(14061, "This payslip is already paid.");
        double net = Double.parseDouble(str(p, "net_pay").replace(",", ""));
        if (Math.abs(Double.parseDouble(need(c, "send_amount").replace(",", "")) - net) > 0.005) throw new Refusal(14063, "The amount is not the payslip's net pay.");
        String mode = str(JsonParser.parseString(need(c, "payment_info")).getAsJsonObject(), "payment_mode").toUpperCase();
        JsonObject pay = payment(c.user, "SAL", net + PAYSLIP_FEE, transactionId());
        pay.addProperty("payment_code", mode);
        if (mode.startsWith("EW")) settle(c.user, pay);
        else {
            JsonObject page = new JsonObject();
            page.addProperty("id", str(pay, "token"));
            page.addProperty("ocbc_submit_url", "http://" + c.headers.getFirst("Host") + "/gateway");
            page.addProperty("param_query_string", "token=" + str(pay, "token"));
            r.addProperty("payment_response", page.toString());
        }
        p.addProperty("payment_token", str(pay, "token"));
        return reply(14060, "Payment requested.", r);
    }

    /** Completes a payslip whose payment is paid: its net pay is credited to the employee. */
    static JsonObject paySalary(Call c) throws Refusal {
        JsonObject p = payslipOf(c, need(c, "payslip_ids[0]")), pay = payments.get(str(p, "payment_token"));
        if (!"pending_payment".equals(str(p, "status"))) throw new Refusal(14061, "This payslip is already paid.");
        if (pay == null || !"paid".equals(str(pay, "status"))) throw new Refusal(14064, "The payment has not been received.");
        double net = Double.parseDouble(str(p, "net_pay").replace(",", ""));
        JsonObject e = employee(c, str(p, "employee_id"));
        User member = userOf(str(e, "employee_dialing_code") + str(e, "employee_mobile_number"));
        if (member != null) {
            member.balance += net;
            record(member, pay, "Salary " + str(p, "payslipID"), net);
        }
        p.addProperty("status", "pending_acknowledgement");
        p.addProperty("paid_at", now());
        p.addProperty("updated_at", now());
        p.addProperty("in_transaction_id", str(pay, "transactionID"));
        JsonObject r = new JsonObject();
        r.add("transaction", pay);
        JsonArray slips = new JsonArray();
        slips.add(p);
        r.add("payslips", slips);
        return reply(14052, "Salary paid.", r);
    }
}
