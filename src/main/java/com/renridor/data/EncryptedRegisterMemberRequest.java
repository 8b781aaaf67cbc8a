package com.renridor.data;

/** The registration as sent: the RSA cipher text of the request and the Base64 photo beside it. */
public class EncryptedRegisterMemberRequest {
    public String cipherData;
    public String profilePic;
}
