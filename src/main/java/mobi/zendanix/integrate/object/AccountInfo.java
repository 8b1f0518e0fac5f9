/*
 * Holds an account name with its password, keeping both the plain text and an encrypted copy made
 * by AesCipher under the fixed KEY. setPassword fills both fields, and decryptPassword reverses
 * the stored encrypted copy. Cipher failures are printed and swallowed, so no setter or getter
 * here throws for them.
 */
package mobi.zendanix.integrate.object;

import java.io.Serializable;

import mobi.zendanix.integrate.util.AesCipher;

public class AccountInfo implements Serializable
{
	public static final String KEY = "YOUR_ENCRYPTION_KEY";
	private String accounts = "";
	private String password = "";
	private String enPassword = "";
	/**
	 * Cipher used by every encrypt and decrypt call in this class; only the no-argument
	 * constructor assigns it.
	 */
	private AesCipher crypto;

	public AccountInfo()
	{
		crypto = new AesCipher();
	}

	public AccountInfo(String accounts, String password)
	{
		this.accounts = accounts;
		setPassword(password);
	}

	public String getAccounts()
	{
		return accounts;
	}

	public void setAccounts(String accounts)
	{
		this.accounts = accounts;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		// The plain text is stored before encrypting, so getPassword returns the argument even if
		// encryption throws; enPassword then keeps its earlier value.
		this.password = password;
		try
		{
			enPassword = crypto.encrypt(KEY, password);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public String decryptPassword()
	{
		// Stays null when decryption throws, so callers receive null instead of an exception.
		String decrypted = null;
		try
		{
			decrypted = crypto.decrypt(KEY, enPassword);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return decrypted;
	}

	public void setEncryptedPassword(String password)
	{
		// The argument is stored first, so if encryption throws, enPassword is left holding the
		// argument itself.
		this.enPassword = password;

		try
		{
			enPassword = crypto.encrypt(KEY, password);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public String toString()
	{
		// The plain password is masked, but the encrypted form and the cipher object are included
		// in the text.
		return "Accounts{" + "accounts='" + accounts + '\'' + ", password='***'"
				+ ", enPassword='" + enPassword + '\''
				+ ", crypto=" + crypto + '}';
	}
}
