/*
 * Builds the registration payload: the fields are serialised to JSON, URL-encoded and
 * RSA-encrypted with a public key bundled as an app asset, while the profile picture travels
 * unencrypted beside the cipher text.
 */
package com.renridor.data;

import android.content.Context;

import com.renridor.encryption.RSA;
import com.renridor.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.interfaces.RSAPublicKey;

public class RegisterMemberRequest {

    public String uuid;
    public String name;
    public String country;
    public String emailAddress;
    public String gender;
    public String createKid;
    public String mobileNumber;
    public String profilePic;

    /**
     * Sent under the key "dob"; the other fields are sent under their own names.
     */
    @SerializedName("dob")
    public String birthday;
    public String oldCardNo;
    public String referralCode;
    public String optIn1;
    public String optIn2;

    /**
     * Returns null if encoding, key loading or encryption fails instead of throwing, so callers
     * must check the result.
     */
    public EncryptedRegisterMemberRequest encrypt(Context context) {
        String photo = profilePic;
        // Cleared so that Gson, which skips null fields by default, leaves the picture out of the
        // encrypted JSON; the field is still null after the call returns.
        profilePic = null;
        String plainRequestJson = new Gson().toJson(this);
        String encodedRequestJson;
        try {
            encodedRequestJson = URLEncoder.encode(plainRequestJson, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        RSAPublicKey publicKey;
        try {
            // The key asset is copied to a temporary file because RSA.getPublicKey reads from a
            // File.
            File tempKeyFile = FileUtils.generateTempFile(context, "temp_pem", "");
            FileUtils.writeAssetToFile(context, "rsa_public_key.pem", tempKeyFile);
            publicKey = RSA.getPublicKey(tempKeyFile);
            FileUtils.tryToDeleteFile(tempKeyFile);
        } catch (IOException | GeneralSecurityException e) {
            return null;
        }

        try {
            EncryptedRegisterMemberRequest encryptedRequest = new EncryptedRegisterMemberRequest();
            encryptedRequest.cipherData = RSA.encrypt(encodedRequestJson, publicKey);
            encryptedRequest.profilePic = photo;
            return encryptedRequest;
        } catch (Exception e) {
            return null;
        }
    }
}
