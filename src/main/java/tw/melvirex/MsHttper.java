/*
 * Posts a player's id and token as a form to a login endpoint on port 8990 of the given host,
 * logging failures without reporting them to the caller.
 */
package tw.melvirex;

import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class MsHttper {
    private OkHttpClient http;
    private String url;

    public MsHttper(String ip) {
        this.url = ip + ":8990/login.php";
        this.http = new OkHttpClient();
        this.http.setConnectTimeout(30, TimeUnit.SECONDS);
    }

    public void login(String token, String PlayerID) {
        RequestBody formBody = new FormEncodingBuilder().add("playerid", PlayerID).add("token", token).build();
        Request request = new Request.Builder().url(this.url).post(formBody).build();
        try {
            // execute blocks until the response arrives, so login must run off the main thread.
            Response response = this.http.newCall(request).execute();
            if (response.code() != 200) {
                Log.e("TonWA", "login Error Player ID=" + PlayerID + " response code =" + response.code());
            }
            // Closing the body releases the connection, whether or not the code was 200.
            response.body().close();
        } catch (IOException e) {
            Log.e("TonWA", "login Error Player ID=" + PlayerID + " err=" + e.getMessage());
        }
    }
}
