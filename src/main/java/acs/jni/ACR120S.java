package acs.jni;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * ACR120S JNI Java Interface.
 *
 * This is a JNI interface for ACR120S API.
 */
public class ACR120S {

	//==============================================
	//               Private Members                
	//==============================================

	// Pre-loads the JNI shared library.
	static 
	{
		// doPrivileged makes the library load run with this class's own permissions, so callers
		// with fewer rights can still trigger it under a security manager.
		AccessController.doPrivileged(
			new PrivilegedAction() 
			{
				public Object run() 
				{
						try 
						{
						// The name is mapped per platform by System.mapLibraryName, giving
						// ACR120SJNI.dll on Windows or libACR120SJNI.so on Linux, searched on
						// java.library.path.
						System.loadLibrary( "ACR120SJNI" );
					} 
					catch (Exception e) 
					{
						// Only Exception subclasses such as SecurityException end up here; the
						// class still initializes and each native call later throws
						// UnsatisfiedLinkError. A library that cannot be found raises
						// UnsatisfiedLinkError, an Error this catch does not take, so class
						// initialization itself fails.
						e.printStackTrace();
					}
					return null;
				}
			}
		);
	}

	// Private class members.
	private static final String ClassVersion = "Version: 1.0.0.1";

	// ACR120LIB private methods.
	private native short ACR120Open( short nSocket, short lVal );
	/**
	 * Native methods bind by package, class and method name, so renaming the package, the class or
	 * any of these methods breaks linking at the first call with UnsatisfiedLinkError.
	 */
	private native short ACR120Close( short nCommHandle ); 
	private native short ACR120Reset( short nCommHandle, byte btRdrAddr ); 
	/**
	 * Java passes primitives by value, so each result comes back through an array argument, read
	 * from index 0 when only one value is returned.
	 */
	private native short ACR120ReadRC531Reg( short nCommHandle, byte btRdrAddr, byte btAddress, byte RegValue[] );
	private native short ACR120WriteRC531Reg( short nCommHandle, byte btRdrAddr, byte btAddress, byte RegValue );
	private native short ACR120RequestDLLVersion( byte nVersion[], byte nDate[] );
	private native short ACR120ReadEEPROM( short nCommHandle, byte btRdrAddr, byte btEEPAddr, byte btVal[] );
	private native short ACR120WriteEEPROM( short nCommHandle, byte btRdrAddr, byte btEEPAddr, byte bVal );
	private native short ACR120ReadUserPort( short nCommHandle, byte btRdrAddr, byte lVal[] );
	private native short ACR120WriteUserPort( short nCommHandle, byte btRdrAddr, byte lVal );
	private native short ACR120Select ( short nCommHandle, byte btRdrAddr, boolean nTagType[], byte nSnr[], byte nUidLen[] );
	private native short ACR120Power ( short nCommHandle, byte btRdrAddr, boolean nOnOff );
	private native short ACR120Login( short nCommHandle, byte btRdrAddr, byte nAuthMode, byte nBlockNo, byte nVal, byte nKey[] );
	private native short ACR120ListTags( short nCommHandle, byte btRdrAddr, byte nTagType[], boolean nTag1Type[], byte nID1[], byte nID1Length[] );
	private native short ACR120Read( short nCommHandle, byte btRdrAddr, byte nBlockNo, byte nVal[] );
	private native short ACR120ReadValue( short nCommHandle, byte btRdrAddr, byte nBlockNo, int lVal[] );
	private native short ACR120Write( short nCommHandle, byte btRdrAddr, byte nBlockNo, byte nVal[] );
	private native short ACR120WriteValue( short nCommHandle, byte btRdrAddr, byte nBlockNo, int lVal );
	private native short ACR120WriteMasterKey( short nCommHandle, byte btRdrAddr, byte nKeyType, byte nVal[] );
	private native short ACR120Inc( short nCommHandle, byte btRdrAddr, byte nBlockNo, int lVal, int lNewVal[] );
	private native short ACR120Dec( short nCommHandle, byte btRdrAddr, byte nBlockNo, int lVal, int lNewVal[] );
	private native short ACR120Copy( short nCommHandle, byte btRdrAddr, byte nSourceBlockNo, byte nTargetBlockNo, int lNewVal[] );
	private native short ACR120GetID( short nCommHandle, byte nID[], byte nID1Length[] );
	private native short ACR120MultiTagSelect( short nCommHandle, byte btRdrAddr, byte btTagMode[], boolean btTagIndex[], byte btUidNbr[], byte btUidLenNbr[] );
	private native short ACR120TxDataTelegram( short nCommHandle, byte btRdrAddr, byte btTagIndex, boolean bWaitPeriod, boolean bTxCrc, boolean bTxParity, boolean bRxCrc, boolean bRxParity, byte btTxLen, byte pTxData[], byte pRxData[], byte btRxLen[] );
	/**
	 * The date and version come back through the two byte arrays, the same pattern as
	 * ACR120RequestDLLVersion, but this one queries the reader at btRdrAddr.
	 */
	private native short ACR120RequestVersionInfo( short nCommHandle, byte btRdrAddr, byte pDateBuff[], byte pVersionNbr[] );
	
	// ACS PICC specific Commands for SLE66Rxx
	private native short PICCInitBlockNumber( short nCommHandle );
	private native short PICCXchAPDU( short nCommHandle, byte nRdrAddr, boolean fAutoTxIFSD, short nCmdLen[], byte CmdData[], short nRespLen[], byte RespData[] );
	private native short PICCRATS( short nCommHandle, byte nRdrAddr, byte nFSDI, boolean fRdrCidSupport, byte nCid[], byte Ats[] );
	private native short PICCDeselect(short nCommHandle, byte nRdrAddr, boolean fKeepField);

	//==============================================
	//               Public Constants
	//==============================================

	// ACR120S communication port number constants.
	public final static short ACR120_COM1 = 0;
	/**
	 * Port numbers are zero based, so COMn is passed as n - 1; COM1 is 0.
	 */
	public final static short ACR120_COM2 = 1;
	public final static short ACR120_COM3 = 2;
	public final static short ACR120_COM4 = 3;
	public final static short ACR120_COM5 = 4;
	public final static short ACR120_COM6 = 5;
	public final static short ACR120_COM7 = 6;
	public final static short ACR120_COM8 = 7;

	// ACR120S communication baudrate constants.
	public final static short ACR120_COM_BAUDRATE_9600	   = 0;
	/**
	 * These are indices, not rates: 115200 would not even fit the short parameter, whose maximum
	 * is 32767, so the rate is encoded as 0 to 4.
	 */
	public final static short ACR120_COM_BAUDRATE_19200	   = 1;
	public final static short ACR120_COM_BAUDRATE_38400	   = 2;
	public final static short ACR120_COM_BAUDRATE_57600	   = 3;
	public final static short ACR120_COM_BAUDRATE_115200	   = 4;

	// Mifare Authentication key type constants.
	public final static short AC_MIFARE_LOGIN_KEYTYPE_A    = 0x00;
	/**
	 * These are shorts while login and writeMasterKey take a byte, so callers must cast, as in
	 * (byte) AC_MIFARE_LOGIN_KEYTYPE_A.
	 */
	public final static short AC_MIFARE_LOGIN_KEYTYPE_B	   = 0x01;
	public final static short AC_MIFARE_LOGIN_KEYTYPE_F    = 0x02;
	public final static short AC_MIFARE_LOGIN_KEYTYPE_STORED_A       = 0x03;
	public final static short AC_MIFARE_LOGIN_KEYTYPE_STORED_B       = 0x04;
	
	// Supported TAG Type
	public final static short TAG_MIFARE_LIGHT = 0x01;
	public final static short TAG_MIFARE_1K = 0x02;
	public final static short TAG_MIFARE_4K = 0x03;
	public final static short TAG_MIFARE_DESFIRE = 0x04;
	public final static short TAG_MIFARE_ULTRALIGHT = 0x05;
	public final static short TAG_JCOP30 = 0x06;
	public final static short TAG_SHANGHAI_TRANSPORT = 0x07;
	public final static short TAG_MPCOS_COMBI = 0x08;
	/**
	 * 0x80 is 128 as a short but becomes -128 once cast to byte for a tag type byte array, so
	 * compare with (byte) TAG_ISO_TYPEB.
	 */
	public final static short TAG_ISO_TYPEB = 0x80;
	
	// ACR120S output buffer default length.
	public final static int ACR120SJNI_DEFAULT_BUFFER_SIZE = 80;

	// ACR120S input buffer default length for ISO-14443 Tag Exchange.
	public final static int ACR120SJNI_14443_BUFFER_SIZE = 512;

	// Maximum number of tags supported.
	public final static int ACR120SJNI_MAX_NUM_TAGS = 4;

	// Maximum tag UID length supported.
	public final static int ACR120SJNI_MAX_TAG_LENGTH = 10;

	// Length of mifare key.
	public final static int ACR120SJNI_MIFARE_KEY_LENGTH = 6;

	// Length of a mifare block.
	public final static int ACR120SJNI_MIFARE_BLOCK_LENGTH = 16;

	// ACR120SJNI error codes.
	public final static short ACR120JNI_ERROR_SUCCESS = 0;
	/**
	 * These are produced by the JNI layer itself rather than the reader; like driver errors they
	 * are negative, so the plain "negative means error" test catches them too.
	 */
	public final static short ACR120JNI_ERROR_SEND_BUFFER_OVERFLOW = -5000;
	public final static short ACR120JNI_ERROR_RECV_BUFFER_OVERFLOW = -5001;
	public final static short ACR120JNI_ERROR_EXCEPTION_OCCURED = -5002;

	//==============================================
	//              Private Data Members
	//==============================================

	// Private data members.
	private String pFirmwareVersion;
	private byte MifareInterfaceType;
	private int CardsSupported;
	private byte CardOpMode;
	private byte FWI;

	//==============================================
	//                 Public API
	//==============================================

	/**
	 * Open a communication port and initialize it. 
	 * @param   nPort         Port number of the COM port.
	 * @param   nBaud         Baudrate.
	 * @return  Handle value. Indicates an error when return value is negative.
	 */
	public short open( short nPort, short nBaud ) 
	{
		// The returned handle is the nHandle for every other call; a negative result is an error
		// code, not a handle, and must not be passed on.
		return ACR120Open( nPort, nBaud );
	}

	/**
	 * Close a communication port.
	 * @param   nHandle      Handle value.
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short close( short nHandle ) 
	{
		// After this the handle is no longer to be used; open again to get a new one.
		return ACR120Close( nHandle );
	}

	/**
	 * Reset the device. 
	 * @param   nHandle      Communication handle 
	 * @param   btAddress     Address of board 
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short reset( short nHandle, byte btAddress ) 
	{
		return ACR120Reset( nHandle, btAddress );
	}

	/**
	 * Read one register from RC531. 
	 * @param   nHandle      Communication handle
	 * @param   btAddress     Address of board 
	 * @param   btRegAddress Address of register in RC531. 
	 * @param   btVal         Returns the value of register. 
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short readRC531Reg( short nHandle, byte btAddress, byte btRegAddress, byte btVal[] ) 
	{
		// The register address is a signed byte, so values from 0x80 to 0xFF must be cast, the
		// same as EEPROM addresses.
		return ACR120ReadRC531Reg( nHandle, btAddress, btRegAddress, btVal );
	}


	/**
	 * Write one register from RC531. 
	 * @param   nHandle      Communication handle
	 * @param   btAddress     Address of board 
	 * @param   btRegAddress Address of register in RC531. 
	 * @param   btVal         The byte to be written to the register. 
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short writeRC531Reg( short nHandle, byte btAddress, byte btRegAddress, byte btVal ) 
	{
		return ACR120WriteRC531Reg( nHandle, btAddress, btRegAddress, btVal );
	}

	/**
	 * Request DLL version information from device. 
	 * @param   version      String buffer to hold version information.
	 * @param   date         String buffer to hold date information. 
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short requestDLLVersion( byte [] version, byte [] date )
	{
		// This call takes no handle, so it can run before open.
		return ACR120RequestDLLVersion( version, date );
	}

	/**
	 * Read one byte from EEPROM. 
	 * @param   nHandle      Communication handle
	 * @param   btAddress     Address of board 
	 * @param   btEEPAddress  Address of EEPROM. 
	 * @param   btVal            Returns the byte read from the EEPROM address. 
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short readEEPROM( short nHandle, byte btAddress, byte btEEPAddress, byte btVal[] )
	{
		// The EEPROM address is a signed byte; addresses above 127 need a cast, for example (byte)
		// 0xC0 is -64.
		return ACR120ReadEEPROM( nHandle, btAddress, btEEPAddress, btVal );
	}


	/**
	 * Write one byte to EEPROM. 
	 * @param   nHandle      Communication handle
	 * @param   btAddress     Address of board 
	 * @param   btEEPAddress  Address of EEPROM. 
	 * @param   btVal         The byte to be written to the address. 
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short writeEEPROM( short nHandle, byte btAddress, byte btEEPAddress, byte btVal ) 
	{
		return ACR120WriteEEPROM( nHandle, btAddress, btEEPAddress, btVal );
	}

	/**
	 * Read IO port of the board.
	 * @param   nHandle      Communication handle.           
	 * @param   btAddress     Address of board.       
	 * @param   lRetPort      Is a byte of returning port status.      
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short readUserPort( short nHandle, byte btAddress, byte lRetPort[] ) 
	{
		return ACR120ReadUserPort( nHandle, btAddress, lRetPort );
	}

	/**
	 * Write IO port of the board. 
	 * @param   nHandle      Communication handle. 
	 * @param   btAddress     Address of board.  
	 * @param   lRetPort      Is a byte for porting out.         
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short writeUserPort( short nHandle, byte btAddress, byte lRetPort ) 
	{
		return ACR120WriteUserPort( nHandle, btAddress, lRetPort );
	}

	/**
	 * Read ISO14443A (MIFARE) card UID. 
	 * @param   nHandle      Communication handle.  
	 * @param   btAddress     Address of board.  
	 * @param   bBitMode     Boolean array passed to the driver. 
	 * @param   nUID          Array for returning UID of selected card. 
	 * @param   nUIDLen      Array for returning UID length of selected card.   
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short select( short nHandle, byte btAddress, boolean bBitMode[], byte nUID[], byte nUIDLen[] ) 
	{
		// UID and length come back through nUID and nUIDLen[0]; ACR120SJNI_MAX_TAG_LENGTH gives a
		// UID length of up to 10 bytes.
		return ACR120Select( nHandle, btAddress, bBitMode, nUID, nUIDLen );
	}

	/**
	 * Turn off and on the RF field. 
	 * @param   nHandle      Communication handle.  
	 * @param   btAddress     Address of board.  
	 * @param   bPower        Either FALSE or TRUE to switch on or off the RF field. 
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short power( short nHandle, byte btAddress, boolean bPower ) 
	{    
		// The boolean is forwarded unchanged to the native nOnOff parameter.
		return ACR120Power( nHandle, btAddress, bPower );
	}


	/**
	 * Authenticate block. 
	 * @param   nHandle      Communication handle.  
	 * @param   btAddress     Address of board.  
	 * @param   btKeyType     Indicates key type AC_MIFARE_LOGIN_KEYTYPE_B or AC_MIFARE_LOGIN_KEYTYPE_A.
	 * @param   btBlockNo     Block number which was selected for authentication. 
	 * @param   btKeyNo       MIFARE key index in reader's EEPROM.
	 * @param   btKey          MIFARE key (6-byte).
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short login( short nHandle, byte btAddress, byte btKeyType, byte btBlockNo, byte btKeyNo, byte btKey[] ) 
	{
		// btKeyNo reaches the driver as its nVal argument, the stored key index used with the
		// STORED key types.
		return ACR120Login( nHandle, btAddress, btKeyType, btBlockNo, btKeyNo, btKey );
	}


	/**
	 * List tags in the filed. 
	 * @param   nHandle      Communication handle.  
	 * @param   btAddress     Address of board.  
	 * @param   nTags         Mifare tag types.  
	 * @param   nMoreIDs     Boolean array passed to the driver. 
	 * @param   nAllTagIDs   Array for UID of all detected cards.  
	 * @param   nAllTagIDLen Array for returning UID length of all detected cards. 
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short listTags( short nHandle, byte btAddress, byte nTags[], boolean nMoreIDs[], byte nAllTagIDs[], byte nAllTagIDLen[] ) 
	{
		// nAllTagIDs holds the UIDs of every detected tag; ACR120SJNI_MAX_NUM_TAGS and
		// ACR120SJNI_MAX_TAG_LENGTH set at most 4 tags of up to 10 bytes each.
		return ACR120ListTags( nHandle, btAddress, nTags, nMoreIDs, nAllTagIDs, nAllTagIDLen );
	}

	/**
	 * Read Mifare block. 
	 * @param   nHandle      Communication handle.  
	 * @param   btAddress     Address of board.  
	 * @param   btBlockNo     Block number to be accessed. 
	 * @param   btBlockVal   Array to hold block data for reading/writing.  
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short read( short nHandle, byte btAddress, byte btBlockNo, byte btBlockVal[] ) 
	{
		// btBlockVal receives one block; ACR120SJNI_MIFARE_BLOCK_LENGTH gives its size as 16
		// bytes.
		return ACR120Read( nHandle, btAddress, btBlockNo, btBlockVal );
	}


	/**
	 * Read value block. 
	 * @param   nHandle      Communication handle.  
	 * @param   btAddress     Address of board.  
	 * @param   btBlockNo     Block number to be accessed. 
	 * @param   nBlockVal     Integer array to hold the 4-byte block value.  
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short readValue( short nHandle, byte btAddress, byte btBlockNo, int nBlockVal[] ) 
	{
		// nBlockVal[0] receives the block value as a 32-bit int.
		return ACR120ReadValue( nHandle, btAddress, btBlockNo, nBlockVal );
	}


	/**
	 * Write data to Mifare block. 
	 * @param   nHandle      Communication handle.  
	 * @param   btAddress     Address of board.  
	 * @param   btBlockNo     Block number.
	 * @param   btBlockVal   The byte array to be written into block.  
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short write( short nHandle, byte btAddress, byte btBlockNo, byte btBlockVal[] ) 
	{
		// btBlockVal is one block; ACR120SJNI_MIFARE_BLOCK_LENGTH gives its size as 16 bytes.
		return ACR120Write( nHandle, btAddress, btBlockNo, btBlockVal );
	}

	/**
	 * Write value block. 
	 * @param   nHandle      Communication handle.  
	 * @param   btAddress     Address of board.  
	 * @param   btBlockNo     Block number to be accessed. 
	 * @param   nBlockVal     Integer value to be stored into block.  
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short writeValue( short nHandle, byte btAddress, byte btBlockNo, int nBlockVal ) 
	{
		return ACR120WriteValue( nHandle, btAddress, btBlockNo, nBlockVal );
	}

	/**
	 * Load mifare key into reader memory. 
	 * @param   nHandle      Communication handle.  
	 * @param   btAddress     Address of board.  
	 * @param   btKeyType     Indicates key type AC_MIFARE_LOGIN_KEYTYPE_B or AC_MIFARE_LOGIN_KEYTYPE_A.
	 * @param   btKeyVal      Mifare key 6-byte.       
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short writeMasterKey( short nHandle, byte btAddress, byte btKeyType, byte btKeyVal[] ) 
	{
		// btKeyVal holds the key; ACR120SJNI_MIFARE_KEY_LENGTH gives its length as 6 bytes.
		return ACR120WriteMasterKey( nHandle, btAddress, btKeyType, btKeyVal );
	}

	/**
	 * Increment value block. 
	 * @param   nHandle      Communication handle.  
	 * @param   btAddress     Address of board.  
	 * @param   btBlockNo     Block number to be accessed. 
	 * @param   nIncVal        The value to be increased.  
	 * @param   nNewVal         Array for returning the 4-byte block value.
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short inc( short nHandle, byte btAddress, byte btBlockNo, int nIncVal, int nNewVal[] ) 
	{
		// nNewVal[0] receives the block value after the increment.
		return ACR120Inc( nHandle, btAddress, btBlockNo, nIncVal, nNewVal );
	}


	/**
	 * Decrement value block. 
	 * @param   nHandle      Communication handle.  
	 * @param   btAddress     Address of board.  
	 * @param   btBlockNo     Block number to be accessed. 
	 * @param   nDecVal        The value to be decreased.  
	 * @param   nNewVal         Array for returning the 4-byte block value.       
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short dec( short nHandle, byte btAddress, byte btBlockNo, int nDecVal, int nNewVal[] ) 
	{
		// nNewVal[0] receives the block value after the decrement.
		return ACR120Dec( nHandle, btAddress, btBlockNo, nDecVal, nNewVal );
	}

	/**
	 * Copy value block. 
	 * @param   nHandle      Communication handle.  
	 * @param   btAddress     Address of board.  
	 * @param   btSrcBlock Block number of data source
	 * @param   btDstBlock Block number of data target 
	 * @param   nVal           Array for returning the 4-byte block value.       
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short copy( short nHandle, byte btAddress, byte btSrcBlock, byte btDstBlock, int nVal[] ) 
	{
		// Argument order is source block first, then target block; swapping them copies in the
		// other direction.
		return ACR120Copy( nHandle, btAddress, btSrcBlock, btDstBlock, nVal );
	}

	/**
	 * Get detail card information. 
	 * @param   nHandle      Communication handle.  
	 * @param   nID           Array for returning the UID of selected card.  
	 * @param   nIDLen        Array for returning the UID length of selected card.                
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short getID( short nHandle, byte nID[], byte nIDLen[] ) 
	{
		// Unlike most calls this takes no reader address, only the handle.
		return ACR120GetID( nHandle, nID, nIDLen );
	}

	/**
	 * Multiple tag select. 
	 * @param   nHandle      Communication handle.  
	 * @param   btAddress     Address of board.
	 * @param   nTagType       Mifare tag types.  
	 * @param   nAllTagFlag   Flag for all cards. 
	 * @param   nTagIndexNbr        Array for Tag Index Number of selected card.   
	 * @param   nLenNbr            Array for UID Length of selected card.      
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short multiTagSelect( short nHandle, byte btAddress, byte nTagType[], boolean nAllTagFlag[], byte nTagIndexNbr[], byte nLenNbr[] ) 
	{
		// Results come back through the array arguments, in the same way as listTags.
		return ACR120MultiTagSelect( nHandle, btAddress, nTagType, nAllTagFlag, nTagIndexNbr, nLenNbr );
	}

	/**
	 * Send Tx Data Telegram. 
	 * @param   nHandle      Communication handle.  
	 * @param   btAddress     Address of board.
	 * @param   nTagIndex     Tag Index Number 
	 * @param   fWaitPeriod   Turn Off / On Wait Period
	 * @param   fTx0Crc        T0x - Crc Turn Off / On  
	 * @param   fTx0Parity   T0x - Parity Turn Off / On          
	 * @param   fRx0Crc        R0x - Crc Turn Off / On       
	 * @param   fRx0Parity   R0x - Parity Turn Off / On
	 * @param   nBitNbr          Number of Bits
	 * @param   nTxDataBuff   Tx Data
	 * @param   nRxDataBuff    Rx Data
	 * @param   nRxByteNbr     Rx Data Length
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short txDataTelegram( 
										 short nHandle, 
										 byte btAddress, 
										 byte nTagIndex, 
										 boolean fWaitPeriod, 
										 boolean fTx0Crc, 
										 boolean fTx0Parity, 
										 boolean fRx0Crc, 
										 boolean fRx0Parity, 
										 byte nBitNbr, 
										 byte nTxDataBuff[], 
										 byte nRxDataBuff[], 
										 byte nRxByteNbr[] ) 
	{
		// nBitNbr is passed to the driver's btTxLen parameter; as a signed byte it tops out at
		// 127.
		return ACR120TxDataTelegram(
													nHandle, 
													btAddress, 
													nTagIndex, 
													fWaitPeriod, 
													fTx0Crc, 
													fTx0Parity, 
													fRx0Crc, 
													fRx0Parity, 
													nBitNbr, 
													nTxDataBuff, 
													nRxDataBuff, 
													nRxByteNbr );
	}

	/**
	 * Request Version Information. 
	 * @param   nHandle            Communication Handle
	 * @param   btAddress           Reader Address
	 * @param   pDateBuff           Date
	 * @param   pVersionNbr        Version Number
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short requestVersionInfo( short nHandle, byte btAddress, byte pDateBuff[], byte pVersionNbr[] ) 
	{
		return ACR120RequestVersionInfo( nHandle, btAddress, pDateBuff, pVersionNbr );
	}

	/**
	 * Init Block Number for T=1 fram.
	 * @param   nHandle            Communication Handle
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short initBlockNumber( short nHandle )
	{
		// This takes only the handle, so the block number state it resets is held per handle by
		// the driver.
		return PICCInitBlockNumber( nHandle );
	}


	/**
	 * Exchange APDU between PC and SLE66RXX card.
	 * @param   nHandle      Communication handle.  
	 * @param   btAddress     Address of board.  
	 * @param   bFlag           Indicate the commad is last or not
	 * @param   pSendByteArray The pointer to buffer where save the send byte array
	 * @param   pnSendLen     The send byte array length
	 * @param   pRecvByteArray The pointer to buffer where save the receive byte array
	 * @param   pnRecvLen The recv byte array gotten length
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short xchAPDU( 
								short nHandle, 
								byte btAddress, 
								boolean bFlag, 
								short pnSendLen[], 
								byte pSendByteArray[],
								short pnRecvLen[], 
								byte pRecvByteArray[] ) 
	{
		// The native method takes each length array before its data array, the order used here,
		// which differs from the order of the parameter docs above. ACR120SJNI_14443_BUFFER_SIZE
		// (512) gives the input buffer length for these exchanges.
		return PICCXchAPDU( nHandle, btAddress, bFlag, pnSendLen, pSendByteArray, pnRecvLen, pRecvByteArray );
	}


	/**
	 * ISO14443-4 RATS
	 * @param   nHandle      Communication handle.  
	 * @param   btAddress     Address of board.
	 * @param   nFSDI           FSDI .  
	 * @param   bCidEnable   CID Enable Flag 
	 * @param   btCid             CID          
	 * @param   pATS                 ATS
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short rATS( 
						  short nHandle, 
						  byte btAddress, 
						  byte nFSDI, 
						  boolean bCidEnable, 
						  byte btCid[],
						  byte pATS[] )
	{
		// btCid is an array, so the CID comes back to the caller through btCid[0].
		return PICCRATS( nHandle, btAddress, nFSDI, bCidEnable, btCid, pATS );
	}


	/**
	 * ISO14443-3 DESELECt
	 * @param   nHandle             Communication handle.  
	 * @param   nRdrAddr           Address of board.
	 * @param   fTurnOffRFField   Turn OFF RF Flag   
	 * @return  Driver Return code. Indicates an error when return value is negative.
	 */
	public short deselect( 
								 short nHandle, 
								 byte nRdrAddr, 
								 boolean fTurnOffRFField )
	{
		// The boolean is forwarded unchanged to the native fKeepField parameter.
		return PICCDeselect( nHandle, nRdrAddr, fTurnOffRFField );
	}

}
