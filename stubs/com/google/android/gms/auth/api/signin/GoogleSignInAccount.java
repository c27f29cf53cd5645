package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for Play services' signed-in Google account: id, email, ID token and the granted scopes. */
public class GoogleSignInAccount {
    private final String id;
    /**
     * The email is kept only for toJson and toString; this stub has no getter for it, unlike Play
     * services' getEmail().
     */
    private final String email;
    private final String idToken;
    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(String id, String email, String idToken, Collection<Scope> grantedScopes) {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
        this.grantedScopes = new LinkedHashSet<>(grantedScopes);
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public Set<Scope> getGrantedScopes() {
        return Collections.unmodifiableSet(grantedScopes);
    }

    GoogleSignInAccount withScopes(Collection<Scope> more) {
        Set<Scope> all = new LinkedHashSet<>(grantedScopes);
        all.addAll(more);
        return new GoogleSignInAccount(id, email, idToken, all);
    }

    String toJson() {
        try {
            JSONArray scopes = new JSONArray();
            for (Scope scope : grantedScopes) {
                scopes.put(scope.getScopeUri());
            }
            return new JSONObject().put("id", id).putOpt("email", email).putOpt("idToken", idToken)
                    .put("scopes", scopes).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static GoogleSignInAccount fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            JSONArray array = o.getJSONArray("scopes");
            Set<Scope> scopes = new LinkedHashSet<>();
            for (int i = 0; i < array.length(); i++) {
                scopes.add(new Scope(array.getString(i)));
            }
            return new GoogleSignInAccount(o.getString("id"), o.optString("email", null),
                    o.optString("idToken", null), scopes);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{id=" + id + ", email=" + email + ", scopes=" + grantedScopes + "}";
    }
}
