/*
 * Turns a Session into a Base64 string of AES-encrypted Gson JSON and back, using a key derived
 * once in the constructor from a fixed passphrase. Failures in the digest, the cipher or the JSON
 * parsing are printed or swallowed rather than thrown, so callers get null or an empty Session
 * instead of an exception.
 */
package com.torraria.cedar.session.internal;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serializes/deserializes session to/from String
 */
class SessionSerializer
{
	private SecretKeySpec secretKey;
	private String algorithm = "AES";
	private String transformation = "AES/ECB/PKCS5Padding";

	public SessionSerializer()
	{
		try
		{
			MessageDigest sha = MessageDigest.getInstance("SHA");
			sha.update("SESSION_KEY_PASSPHRASE".getBytes());
			// Only the first 16 bytes of the digest are kept, giving a 128-bit AES key; if the
			// digest is unavailable the key stays null, and every later encrypt or decrypt then
			// returns null.
			secretKey = new SecretKeySpec(sha.digest(), 0, 16, algorithm);
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
	}

	public Session deserialize(String encrypted)
	{
		Session session = new Session();

		if (encrypted != null)
		{
			// A null from decrypt is passed to Gson, whose fromJson returns null for null input,
			// so this method can return null; the manager's constructor replaces that with a new
			// Session.
			String json = decrypt(encrypted);
			Gson gson = new Gson();

			try
			{
				// try to deserialize using a current session serialization
				session = gson.fromJson(json, Session.class);
			}
			catch (JsonSyntaxException e)
			{
				// Could be an incompatible session caching format.
				// Ignore and most probably the cache gets refreshed
			}
		}
		return session;
	}

	public String serialize(Session session)
	{
		Gson gson = new Gson();
		String json = gson.toJson(session);
		return encrypt(json);
	}

	private String encrypt(String input)
	{
		String encrypted = null;

		try
		{
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			byte[] bytes = cipher.doFinal(input.getBytes());
			encrypted = Base64.encodeToString(bytes, Base64.DEFAULT);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return encrypted;
	}

	private String decrypt(String encrypted)
	{
		String decrypted = null;

		try
		{
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			decrypted = new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return decrypted;
	}

}
