package slide.server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class BackendServerTest {

    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        base = "http://localhost:" + BackendServer.start(0) + "/";
    }

    @AfterClass
    public static void stop() {
        BackendServer.stop();
    }

    private static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(base + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void aSignedUpUserLogsInWithHisPasswordOnly() throws Exception {
        JsonObject signUp = post("register", "display_name=Ann&country_code=sg&dialing_code=65&mobile_number=81234567&password=Secret123");
        assertEquals(3048, signUp.get("status_code").getAsInt());
        String guest = signUp.getAsJsonObject("result").getAsJsonObject("guest").get("id").getAsString();
        assertEquals(3020, post("login", "userID=6581234567&password=Secret123").get("status_code").getAsInt());

        String otp = BackendServer.getOtp("6581234567");
        assertEquals(3012, post("verify/registration/otp", "guest_id=" + guest + "&otp_type=SMS&otp=" + otp).get("status_code").getAsInt());

        assertEquals(3019, post("login", "userID=6581234567&password=Secret123").get("status_code").getAsInt());
        assertEquals(3020, post("login", "userID=6581234567&password=Secret124").get("status_code").getAsInt());
    }
}
