/*
 * Reads the default Google sign-in account saved in private SharedPreferences, through one shared
 * store per process. getInstance creates that store lazily under a static lock. getDefaultAccount
 * looks up the default account id, reads the JSON stored under a key built from that id and parses
 * it with GoogleSignInAccount.zaa. Each preference read holds the instance lock.
 */
package signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

import com.google.android.gms.common.internal.Preconditions;

public class SignInAccountStore {
    /**
     * Guards the lazy creation of instance, so concurrent first calls create only one store.
     */
    private static final Lock instanceLock = new ReentrantLock();
    private static SignInAccountStore instance;
    private final Lock lock = new ReentrantLock();
    private final SharedPreferences prefs;

    SignInAccountStore(Context context) {
        prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static SignInAccountStore getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                // Keeps the application context, so the store does not hold on to the caller's
                // context.
                instance = new SignInAccountStore(context.getApplicationContext());
            }
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }

    public GoogleSignInAccount getDefaultAccount() {
        String defaultAccount = getString("defaultGoogleSignInAccount");
        // With no saved default id, there is no account.
        if (TextUtils.isEmpty(defaultAccount)) {
            return null;
        }
        // For id abc, the lookup key is googleSignInAccount:abc.
        String string = getString(buildKey("googleSignInAccount", defaultAccount));
        if (string != null) {
            try {
                return GoogleSignInAccount.zaa(string);
            } catch (JSONException unused) {
                return null;
            }
        }
        return null;
    }

    protected final String getString(String key) {
        this.lock.lock();
        try {
            return this.prefs.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }

    private static final String buildKey(String prefix, String id) {
        // The capacity is sized exactly for the prefix, the colon and the id.
        StringBuilder sb = new StringBuilder(prefix.length() + 1 + String.valueOf(id).length());
        sb.append(prefix);
        sb.append(":");
        sb.append(id);
        return sb.toString();
    }
}
