/*
 * Drives one reader through a complete MIFARE write cycle: open COM1, list the cards, select the
 * first, authenticate with key A, write block 4, read it back and close. Every native call is
 * wrapped in check, so each step runs only if the previous one returned a non-negative code.
 */
import java.util.Arrays;

import acs.jni.ACR120S;

/**
 * Writes its first argument into block 4 of the first card in the field, reads it back and prints it with the card's UID.
 */
public class WriteBlock
{
	/**
	 * Any negative return counts as failure: the call name and code go to stderr and the process
	 * exits with status 1. Otherwise the value is passed through, so calls can be nested inside
	 * expressions.
	 */
	private static short check( String sCall, short nRet )
	{
		if ( nRet < 0 )
		{
			System.err.println( sCall + " failed: " + nRet );
			System.exit( 1 );
		}
		return nRet;
	}

	public static void main( String args[] )
	{
		ACR120S reader = new ACR120S();
		short nHandle = check( "open", reader.open( ACR120S.ACR120_COM1, ACR120S.ACR120_COM_BAUDRATE_9600 ) );
		byte nTags[] = new byte[ ACR120S.ACR120SJNI_MAX_NUM_TAGS ], nIDLen[] = new byte[ ACR120S.ACR120SJNI_MAX_NUM_TAGS ];
		byte nIDs[] = new byte[ ACR120S.ACR120SJNI_MAX_NUM_TAGS * ACR120S.ACR120SJNI_MAX_TAG_LENGTH ];
		System.out.println( check( "listTags", reader.listTags( nHandle, (byte) 0, nTags, new boolean[ 1 ], nIDs, nIDLen ) ) + " card(s) in the field" );

		byte nUid[] = new byte[ ACR120S.ACR120SJNI_MAX_TAG_LENGTH ], nUidLen[] = new byte[ 1 ];
		check( "select", reader.select( nHandle, (byte) 0, new boolean[ 1 ], nUid, nUidLen ) );
		byte btKey[] = { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
		check( "login", reader.login( nHandle, (byte) 0, (byte) ACR120S.AC_MIFARE_LOGIN_KEYTYPE_A, (byte) 4, (byte) 0, btKey ) );
		// copyOf pads with zero bytes or truncates to one block, so "hello" becomes 5 text bytes
		// followed by zeros. getBytes uses the platform default charset.
		byte btBlock[] = Arrays.copyOf( args[ 0 ].getBytes(), ACR120S.ACR120SJNI_MIFARE_BLOCK_LENGTH );
		check( "write", reader.write( nHandle, (byte) 0, (byte) 4, btBlock ) );
		byte btRead[] = new byte[ ACR120S.ACR120SJNI_MIFARE_BLOCK_LENGTH ];
		check( "read", reader.read( nHandle, (byte) 0, (byte) 4, btRead ) );

		StringBuilder sUid = new StringBuilder();
		// nUidLen[0], filled by select, bounds the loop, so only the real UID bytes are printed as
		// hex pairs.
		for ( int i = 0; i < nUidLen[ 0 ]; i++ )
			sUid.append( String.format( "%02X", nUid[ i ] ) );
		// trim also strips the zero bytes added by copyOf, because it removes every character at
		// or below a space.
		System.out.println( "UID " + sUid + ": block 4 reads \"" + new String( btRead ).trim() + "\"" );
		check( "close", reader.close( nHandle ) );
	}
}
