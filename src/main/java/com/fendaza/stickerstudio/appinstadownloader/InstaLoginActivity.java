/*
 * login posts the typed username and password to LOGIN_URL on an IO thread, and the JSON reply is
 * handled on the main thread. A reply whose "authenticated" field is true goes to saveSession,
 * which turns the reply's Set-Cookie headers into stored values before the screen closes. Any
 * other reply, or a failed request, shows a toast and leaves the form usable for another try.
 * While a request is in flight, the progress bar shows and the button is disabled, so a second tap
 * cannot start another request.
 */
package com.fendaza.stickerstudio.appinstadownloader;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fendaza.stickerstudio.R;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;
import unnamed.InstagramApi;
import unnamed.PrefsManager;

/**
 * Signs in to Instagram for private accounts. The session cookies of a successful login are
 * stored ("IsInstaLogin", "Cookies", "csrf", "session_id", "user_id") and the screen closes with
 * RESULT_OK; a refused login stays on the screen.
 */
public class InstaLoginActivity extends AppCompatActivity {

    public static final String LOGIN_URL = "https://www.instagram.com/accounts/login/ajax/";

    public EditText usernameText;
    public EditText passwordText;
    public Button loginButton;
    public ProgressBar loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_login);
        usernameText = findViewById(R.id.etUsername);
        passwordText = findViewById(R.id.etPassword);
        loginButton = findViewById(R.id.btnLogin);
        loadingBar = findViewById(R.id.pbLogin);
        loginButton.setOnClickListener(view -> login());
    }

    public void login() {
        // The button stays disabled until onError or onComplete turns it back on.
        loadingBar.setVisibility(View.VISIBLE);
        loginButton.setEnabled(false);
        InstagramApi.instance.getService()
                .login(LOGIN_URL, usernameText.getText().toString(), passwordText.getText().toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Response<JsonObject>>() {
                    @Override
                    public void onNext(Response<JsonObject> response) {
                        JsonObject body = response.body();
                        // Retrofit gives a null body for an error status, so a refused or failed
                        // login, a missing field and a false field all end in the same toast;
                        // onComplete then restores the form.
                        if (body != null && body.has("authenticated") && body.get("authenticated").getAsBoolean()) {
                            saveSession(response.headers().values("Set-Cookie"));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(InstaLoginActivity.this, R.string.insta_login_failed, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onError and onComplete never both run for one request, so the error path
                        // restores the progress bar and button itself.
                        e.printStackTrace();
                        loadingBar.setVisibility(View.GONE);
                        loginButton.setEnabled(true);
                        Toast.makeText(InstaLoginActivity.this, R.string.insta_login_failed, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        // Also runs after a successful onNext, when the activity is already
                        // finishing.
                        loadingBar.setVisibility(View.GONE);
                        loginButton.setEnabled(true);
                    }
                });
    }

    // Each Set-Cookie header starts with "name=value"; the stored "Cookies" joins them.
    private void saveSession(List<String> setCookies) {
        // A LinkedHashMap keeps the headers' order; when a name repeats, the later value replaces
        // the earlier one but keeps the first position.
        Map<String, String> cookies = new LinkedHashMap<>();
        for (String header : setCookies) {
            // Example: "csrftoken=abc; Path=/" gives the pair "csrftoken=abc", so the key is
            // csrftoken and the value is abc; the attributes after the first semicolon are
            // dropped.
            String pair = header.split(";", 2)[0];
            int eq = pair.indexOf('=');
            cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        // Rebuilds one Cookie-style string, "a=1; b=2", from the collected pairs.
        StringBuilder all = new StringBuilder();
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            if (all.length() > 0) {
                all.append("; ");
            }
            all.append(cookie.getKey()).append('=').append(cookie.getValue());
        }
        // The three named cookies are stored under their own keys; a cookie missing from the reply
        // puts null for its key.
        PrefsManager.getInstance(this).prefs.edit()
                .putBoolean("IsInstaLogin", true)
                .putString("Cookies", all.toString())
                .putString("csrf", cookies.get("csrftoken"))
                .putString("session_id", cookies.get("sessionid"))
                .putString("user_id", cookies.get("ds_user_id"))
                .apply();
    }
}
