/*
 * JUnit tests that drive ACR120S through opening and closing, register, EEPROM and user-port
 * access, card listing and selection, MIFARE authentication with block and value operations, field
 * power and ISO 14443-4 APDU exchange. Most tests begin with openReset and then assert against the
 * two configured cards, a MIFARE 1K and a JCOP30, whose UIDs the constants hold. A negative return
 * means failure, and an output or input array shorter than the data yields a specific overflow
 * code. selectLogin and xch shorten the sequences that repeat.
 */
package acs.jni;

import static org.junit.Assert.*;

import org.junit.Test;

public class ACR120STest
{
	// The cards that surefire puts in the stand-in's field: ACR120S_CARDS=2:04A1B2C3,6:04112233445566
	private static final byte UID1K[] = { 0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3 };
	private static final byte UIDJCOP[] = { 0x04, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66 };
	/**
	 * Six 0xFF bytes, written as -1 because that is their signed byte value; key A and key B login
	 * with this key succeed until the tests change a trailer.
	 */
	private static final byte TRANSPORT_KEY[] = { -1, -1, -1, -1, -1, -1 };

	/**
	 * JUnit builds a new test object for each method, so every test gets its own instance.
	 */
	private final ACR120S reader = new ACR120S();

	/**
	 * Reset runs after open because writeRC531Reg/readRC531Reg and loginReadWriteAndTelegram show
	 * it clears register 63, the user port and authentication.
	 */
	private short openReset()
	{
		short nHandle = reader.open( ACR120S.ACR120_COM1, ACR120S.ACR120_COM_BAUDRATE_9600 );
		assertTrue( nHandle >= 0 );
		assertEquals( 0, reader.reset( nHandle, (byte) 0 ) );
		return nHandle;
	}

	/**
	 * select without a UID takes the 1K card, as listSelectAndGetID shows. Login then
	 * authenticates key A, using the transport key, for the sector holding btBlockNo.
	 */
	private void selectLogin( short nHandle, byte btBlockNo )
	{
		assertEquals( 0, reader.select( nHandle, (byte) 0, new boolean[ 1 ], new byte[ 10 ], new byte[ 1 ] ) );
		assertEquals( 0, reader.login( nHandle, (byte) 0, (byte) ACR120S.AC_MIFARE_LOGIN_KEYTYPE_A, btBlockNo, (byte) 0, TRANSPORT_KEY ) );
	}

	/**
	 * Returns nLen bytes starting at nFrom; slice(nUid, 0, 4) gives the first four.
	 */
	private static byte[] slice( byte bt[], int nFrom, int nLen )
	{
		return java.util.Arrays.copyOfRange( bt, nFrom, nFrom + nLen );
	}

	@Test
	public void openAndClose()
	{
		short nHandle = reader.open( ACR120S.ACR120_COM8, ACR120S.ACR120_COM_BAUDRATE_115200 );
		assertTrue( nHandle >= 0 );
		// Opening with the raw port value 8 must return a negative code while the first handle is
		// open.
		assertTrue( reader.open( (short) 8, ACR120S.ACR120_COM_BAUDRATE_9600 ) < 0 );
		assertEquals( 0, reader.close( nHandle ) );
		// Once closed, the handle is no longer valid, so a second close fails.
		assertTrue( reader.close( nHandle ) < 0 );
	}

	@Test
	public void registerEEPROMAndUserPortReadBackAndReset()
	{
		short nHandle = openReset();
		byte btVal[] = new byte[ 1 ];
		// Register 63 is accepted and 64 is rejected (below), which marks 63 as the last valid
		// index.
		assertEquals( 0, reader.writeRC531Reg( nHandle, (byte) 0, (byte) 63, (byte) 0x5A ) );
		assertEquals( 0, reader.readRC531Reg( nHandle, (byte) 0, (byte) 63, btVal ) );
		assertEquals( 0x5A, btVal[ 0 ] );
		assertTrue( reader.readRC531Reg( nHandle, (byte) 0, (byte) 64, btVal ) < 0 );
		assertEquals( 0, reader.writeEEPROM( nHandle, (byte) 0, (byte) 200, (byte) 0xC3 ) );
		assertEquals( 0, reader.readEEPROM( nHandle, (byte) 0, (byte) 200, btVal ) );
		assertEquals( (byte) 0xC3, btVal[ 0 ] );
		assertEquals( 0, reader.writeUserPort( nHandle, (byte) 0, (byte) 0x81 ) );
		assertEquals( 0, reader.readUserPort( nHandle, (byte) 0, btVal ) );
		assertEquals( (byte) 0x81, btVal[ 0 ] );

		// After reset, register 63 and the user port read 0, but EEPROM byte 200 keeps 0xC3.
		assertEquals( 0, reader.reset( nHandle, (byte) 0 ) );
		assertEquals( 0, reader.readRC531Reg( nHandle, (byte) 0, (byte) 63, btVal ) );
		assertEquals( 0, btVal[ 0 ] );
		assertEquals( 0, reader.readUserPort( nHandle, (byte) 0, btVal ) );
		assertEquals( 0, btVal[ 0 ] );
		assertEquals( 0, reader.readEEPROM( nHandle, (byte) 0, (byte) 200, btVal ) );
		assertEquals( (byte) 0xC3, btVal[ 0 ] );
		reader.close( nHandle );
	}

	@Test
	public void versionsAreStrings()
	{
		short nHandle = openReset();
		byte version[] = new byte[ ACR120S.ACR120SJNI_DEFAULT_BUFFER_SIZE ];
		byte date[] = new byte[ ACR120S.ACR120SJNI_DEFAULT_BUFFER_SIZE ];
		assertEquals( 0, reader.requestDLLVersion( version, date ) );
		// A non-zero first byte proves each buffer received text.
		assertTrue( version[ 0 ] != 0 && date[ 0 ] != 0 );
		version = new byte[ ACR120S.ACR120SJNI_DEFAULT_BUFFER_SIZE ];
		date = new byte[ ACR120S.ACR120SJNI_DEFAULT_BUFFER_SIZE ];
		// requestVersionInfo takes the date buffer before the version buffer, the reverse of
		// requestDLLVersion.
		assertEquals( 0, reader.requestVersionInfo( nHandle, (byte) 0, date, version ) );
		assertTrue( version[ 0 ] != 0 && date[ 0 ] != 0 );
		reader.close( nHandle );
	}

	@Test
	public void shortArrayOverflows()
	{
		short nHandle = openReset();
		// A zero-length output array, or a 2-byte version buffer, must give the receive-overflow
		// code rather than a partial result.
		assertEquals( ACR120S.ACR120JNI_ERROR_RECV_BUFFER_OVERFLOW, reader.readRC531Reg( nHandle, (byte) 0, (byte) 1, new byte[ 0 ] ) );
		assertEquals( ACR120S.ACR120JNI_ERROR_RECV_BUFFER_OVERFLOW, reader.requestDLLVersion( new byte[ 2 ], new byte[ 80 ] ) );
		reader.close( nHandle );
	}

	@Test
	public void listSelectAndGetID()
	{
		short nHandle = openReset();
		byte nTags[] = new byte[ ACR120S.ACR120SJNI_MAX_NUM_TAGS ];
		boolean bFlag[] = { true };
		byte nIDs[] = new byte[ ACR120S.ACR120SJNI_MAX_NUM_TAGS * ACR120S.ACR120SJNI_MAX_TAG_LENGTH ];
		byte nLens[] = new byte[ ACR120S.ACR120SJNI_MAX_NUM_TAGS ];
		// The return is the card count. IDs sit in fixed slots of ACR120SJNI_MAX_TAG_LENGTH bytes,
		// so the second UID starts at that offset and nLens gives each one's real length.
		assertEquals( 2, reader.listTags( nHandle, (byte) 0, nTags, bFlag, nIDs, nLens ) );
		assertFalse( bFlag[ 0 ] );
		assertArrayEquals( new byte[] { ACR120S.TAG_MIFARE_1K, ACR120S.TAG_JCOP30 }, slice( nTags, 0, 2 ) );
		assertArrayEquals( new byte[] { 4, 7 }, slice( nLens, 0, 2 ) );
		assertArrayEquals( UID1K, slice( nIDs, 0, 4 ) );
		assertArrayEquals( UIDJCOP, slice( nIDs, ACR120S.ACR120SJNI_MAX_TAG_LENGTH, 7 ) );

		byte nUid[] = new byte[ 10 ], nLen[] = new byte[ 1 ];
		// Plain select takes the first listed card (the 1K) and clears the flag.
		assertEquals( 0, reader.select( nHandle, (byte) 0, bFlag, nUid, nLen ) );
		assertFalse( bFlag[ 0 ] );
		assertArrayEquals( UID1K, slice( nUid, 0, nLen[ 0 ] ) );

		byte nType[] = new byte[ 1 ];
		// Selecting by UID with length 7 reaches the JCOP card, reports its type and sets the
		// flag; getID then returns that card's UID. The same UID with length 4 matches nothing.
		assertEquals( 0, reader.multiTagSelect( nHandle, (byte) 0, nType, bFlag, UIDJCOP, new byte[] { 7 } ) );
		assertEquals( ACR120S.TAG_JCOP30, nType[ 0 ] );
		assertTrue( bFlag[ 0 ] );
		assertEquals( 0, reader.getID( nHandle, nUid, nLen ) );
		assertArrayEquals( UIDJCOP, slice( nUid, 0, nLen[ 0 ] ) );
		assertTrue( reader.multiTagSelect( nHandle, (byte) 0, nType, bFlag, UIDJCOP, new byte[] { 4 } ) < 0 );
		reader.close( nHandle );
	}

	@Test
	public void loginReadWriteAndTelegram()
	{
		short nHandle = openReset();
		selectLogin( nHandle, (byte) 4 );
		// The text is exactly 16 bytes, one full block.
		byte btBlock[] = "block four data!".getBytes(), btRead[] = new byte[ 16 ];
		assertEquals( 0, reader.write( nHandle, (byte) 0, (byte) 4, btBlock ) );
		assertEquals( 0, reader.read( nHandle, (byte) 0, (byte) 4, btRead ) );
		assertArrayEquals( btBlock, btRead );
		// An 8-byte buffer is too small for a 16-byte block. Block 8 lies in sector 2 while login
		// covered sector 1 (blocks 4 to 7), so reading it fails.
		assertEquals( ACR120S.ACR120JNI_ERROR_RECV_BUFFER_OVERFLOW, reader.read( nHandle, (byte) 0, (byte) 4, new byte[ 8 ] ) );
		assertTrue( reader.read( nHandle, (byte) 0, (byte) 8, btRead ) < 0 );
		assertEquals( 0, reader.reset( nHandle, (byte) 0 ) );
		assertTrue( reader.read( nHandle, (byte) 0, (byte) 4, btRead ) < 0 );
		selectLogin( nHandle, (byte) 4 );

		// A failed login with a different key drops the earlier authentication, so the next read
		// fails.
		assertTrue( reader.login( nHandle, (byte) 0, (byte) ACR120S.AC_MIFARE_LOGIN_KEYTYPE_A, (byte) 4, (byte) 0, new byte[ 6 ] ) < 0 );
		assertTrue( reader.read( nHandle, (byte) 0, (byte) 4, btRead ) < 0 );

		byte btRx[] = new byte[ 16 ], btRxLen[] = new byte[ 1 ];
		// The raw command 0x30, 4 still returns the 16 bytes of block 4 written above, even though
		// read has just failed.
		assertEquals( 0, reader.txDataTelegram( nHandle, (byte) 0, (byte) 0, false, true, true, true, true, (byte) 16, new byte[] { 0x30, 4 }, btRx, btRxLen ) );
		assertEquals( 16, btRxLen[ 0 ] );
		assertArrayEquals( btBlock, btRx );
		reader.close( nHandle );
	}

	@Test
	public void valueBlocks()
	{
		short nHandle = openReset();
		selectLogin( nHandle, (byte) 8 );
		int nVal[] = new int[ 1 ];
		// 100 + 25 = 125, and 125 - 200 = -75, so dec may go below zero. copy moves -75 into block
		// 9, while block 10 must refuse readValue.
		assertEquals( 0, reader.writeValue( nHandle, (byte) 0, (byte) 8, 100 ) );
		assertEquals( 0, reader.inc( nHandle, (byte) 0, (byte) 8, 25, nVal ) );
		assertEquals( 125, nVal[ 0 ] );
		assertEquals( 0, reader.dec( nHandle, (byte) 0, (byte) 8, 200, nVal ) );
		assertEquals( -75, nVal[ 0 ] );
		assertEquals( 0, reader.copy( nHandle, (byte) 0, (byte) 8, (byte) 9, nVal ) );
		assertEquals( 0, reader.readValue( nHandle, (byte) 0, (byte) 9, nVal ) );
		assertEquals( -75, nVal[ 0 ] );
		assertTrue( reader.readValue( nHandle, (byte) 0, (byte) 10, nVal ) < 0 );
		reader.close( nHandle );
	}

	@Test
	public void storedKeyAndNewSectorTrailer()
	{
		short nHandle = openReset();
		// Blocks 12 to 15 form sector 3 and block 15 is its trailer, where bytes 10 to 15 hold key
		// B. The read-modify-write keeps the first ten bytes unchanged.
		byte btKeyB[] = { 1, 2, 3, 4, 5, 6 }, btTrailer[] = new byte[ 16 ];
		selectLogin( nHandle, (byte) 12 );
		assertEquals( 0, reader.read( nHandle, (byte) 0, (byte) 15, btTrailer ) );
		System.arraycopy( btKeyB, 0, btTrailer, 10, 6 );
		assertEquals( 0, reader.write( nHandle, (byte) 0, (byte) 15, btTrailer ) );
		// The new key B also goes into the reader's stored slot 31. After that, key B login with
		// the transport key fails, while STORED_B with slot 31 succeeds even though the key array
		// passed is not the stored key.
		assertEquals( 0, reader.writeMasterKey( nHandle, (byte) 0, (byte) 31, btKeyB ) );
		assertTrue( reader.login( nHandle, (byte) 0, (byte) ACR120S.AC_MIFARE_LOGIN_KEYTYPE_B, (byte) 12, (byte) 0, TRANSPORT_KEY ) < 0 );
		assertEquals( 0, reader.login( nHandle, (byte) 0, (byte) ACR120S.AC_MIFARE_LOGIN_KEYTYPE_STORED_B, (byte) 12, (byte) 31, new byte[ 6 ] ) );
		reader.close( nHandle );
	}

	@Test
	public void fieldOffListsNoCard()
	{
		short nHandle = openReset();
		// With the field off no card is listed and select fails; power on brings both cards back.
		assertEquals( 0, reader.power( nHandle, (byte) 0, false ) );
		assertEquals( 0, reader.listTags( nHandle, (byte) 0, new byte[ 4 ], new boolean[ 1 ], new byte[ 40 ], new byte[ 4 ] ) );
		assertTrue( reader.select( nHandle, (byte) 0, new boolean[ 1 ], new byte[ 10 ], new byte[ 1 ] ) < 0 );
		assertEquals( 0, reader.power( nHandle, (byte) 0, true ) );
		assertEquals( 2, reader.listTags( nHandle, (byte) 0, new byte[ 4 ], new boolean[ 1 ], new byte[ 40 ], new byte[ 4 ] ) );
		reader.close( nHandle );
	}

	/**
	 * The send length comes from the APDU array, and nRespLen[0] receives the response length.
	 */
	private short xch( short nHandle, byte btApdu[], byte btResp[], short nRespLen[] )
	{
		return reader.xchAPDU( nHandle, (byte) 0, true, new short[] { (short) btApdu.length }, btApdu, nRespLen, btResp );
	}

	@Test
	public void iso14443RatsExchangeAndDeselect()
	{
		short nHandle = openReset();
		byte nType[] = new byte[ 1 ], btAts[] = new byte[ ACR120S.ACR120SJNI_DEFAULT_BUFFER_SIZE ], btCid[] = new byte[ 1 ];
		assertEquals( 0, reader.select( nHandle, (byte) 0, new boolean[ 1 ], new byte[ 10 ], new byte[ 1 ] ) );
		// rATS fails while the 1K card is selected and succeeds once the JCOP card is selected by
		// UID. btAts[0] is the ATS length, so the UID fills the last seven bytes.
		assertTrue( reader.rATS( nHandle, (byte) 0, (byte) 8, false, btCid, btAts ) < 0 );
		assertEquals( 0, reader.multiTagSelect( nHandle, (byte) 0, nType, new boolean[ 1 ], UIDJCOP, new byte[] { 7 } ) );
		assertEquals( 0, reader.rATS( nHandle, (byte) 0, (byte) 8, false, btCid, btAts ) );
		assertArrayEquals( UIDJCOP, slice( btAts, btAts[ 0 ] - 7, 7 ) );
		assertEquals( 0, reader.initBlockNumber( nHandle ) );

		byte btResp[] = new byte[ 8 ];
		short nRespLen[] = new short[ 1 ];
		// Using ISO 7816 instructions, UPDATE BINARY writes 7, 8, 9 and returns 90 00. READ BINARY
		// returns the same bytes followed by 90 00, and GET DATA gets 6D 00.
		assertEquals( 0, xch( nHandle, new byte[] { 0, (byte) 0xD6, 1, 0, 3, 7, 8, 9 }, btResp, nRespLen ) );
		assertArrayEquals( new byte[] { (byte) 0x90, 0 }, slice( btResp, 0, nRespLen[ 0 ] ) );
		assertEquals( 0, xch( nHandle, new byte[] { 0, (byte) 0xB0, 1, 0, 3 }, btResp, nRespLen ) );
		assertArrayEquals( new byte[] { 7, 8, 9, (byte) 0x90, 0 }, slice( btResp, 0, nRespLen[ 0 ] ) );
		assertEquals( 0, xch( nHandle, new byte[] { 0, (byte) 0xCA, 0, 0, 0 }, btResp, nRespLen ) );
		assertArrayEquals( new byte[] { 0x6D, 0 }, slice( btResp, 0, nRespLen[ 0 ] ) );
		// A declared length of 6 over a 5-byte array gives the send-overflow code.
		assertEquals( ACR120S.ACR120JNI_ERROR_SEND_BUFFER_OVERFLOW, reader.xchAPDU( nHandle, (byte) 0, true, new short[] { 6 }, new byte[ 5 ], nRespLen, btResp ) );

		// After deselect with false, exchanges fail. After deselect with true, listTags finds no
		// card.
		assertEquals( 0, reader.deselect( nHandle, (byte) 0, false ) );
		assertTrue( xch( nHandle, new byte[] { 0, (byte) 0xB0, 1, 0, 3 }, btResp, nRespLen ) < 0 );
		assertEquals( 0, reader.deselect( nHandle, (byte) 0, true ) );
		assertEquals( 0, reader.listTags( nHandle, (byte) 0, new byte[ 4 ], new boolean[ 1 ], new byte[ 40 ], new byte[ 4 ] ) );
		reader.close( nHandle );
	}
}
