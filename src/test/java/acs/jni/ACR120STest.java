package acs.jni;

import static org.junit.Assert.*;

import org.junit.Test;

public class ACR120STest
{
	private final ACR120S reader = new ACR120S();

	private short openReset()
	{
		short nHandle = reader.open( ACR120S.ACR120_COM1, ACR120S.ACR120_COM_BAUDRATE_9600 );
		assertTrue( nHandle >= 0 );
		assertEquals( 0, reader.reset( nHandle, (byte) 0 ) );
		return nHandle;
	}

	@Test
	public void openAndClose()
	{
		short nHandle = reader.open( ACR120S.ACR120_COM8, ACR120S.ACR120_COM_BAUDRATE_115200 );
		assertTrue( nHandle >= 0 );
		assertTrue( reader.open( (short) 8, ACR120S.ACR120_COM_BAUDRATE_9600 ) < 0 );
		assertTrue( reader.open( ACR120S.ACR120_COM1, (short) 5 ) < 0 );
		assertEquals( 0, reader.close( nHandle ) );
		assertTrue( reader.close( nHandle ) < 0 );
		assertTrue( reader.reset( nHandle, (byte) 0 ) < 0 );
	}

	@Test
	public void registerEEPROMAndUserPortReadBackAndReset()
	{
		short nHandle = openReset();
		byte btVal[] = new byte[ 1 ];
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
		assertTrue( version[ 0 ] != 0 && date[ 0 ] != 0 );
		version = new byte[ ACR120S.ACR120SJNI_DEFAULT_BUFFER_SIZE ];
		date = new byte[ ACR120S.ACR120SJNI_DEFAULT_BUFFER_SIZE ];
		assertEquals( 0, reader.requestVersionInfo( nHandle, (byte) 0, date, version ) );
		assertTrue( version[ 0 ] != 0 && date[ 0 ] != 0 );
		reader.close( nHandle );
	}

	@Test
	public void shortArrayOverflows()
	{
		short nHandle = openReset();
		assertEquals( ACR120S.ACR120JNI_ERROR_RECV_BUFFER_OVERFLOW, reader.readRC531Reg( nHandle, (byte) 0, (byte) 1, new byte[ 0 ] ) );
		assertEquals( ACR120S.ACR120JNI_ERROR_RECV_BUFFER_OVERFLOW, reader.requestDLLVersion( new byte[ 2 ], new byte[ 80 ] ) );
		reader.close( nHandle );
	}
}
