/* Stand-in for the ACR120S reader and its driver: eight readers, one a port, kept in memory while the process runs. */
#include <string.h>
#include "ACR120S.h"

static struct Reader
{
	int bOpen;
	int bFieldOff;
	unsigned char btReg[ 64 ];
	unsigned char btEEPROM[ 256 ];
	unsigned char btPort;
} readers[ 8 ];

#define READER( r ) struct Reader *r = Rdr( nHandle ); if ( !r ) return ACR120_ERR_HANDLE

static struct Reader *Rdr( short nHandle )
{
	return nHandle >= 0 && nHandle < 8 && readers[ nHandle ].bOpen ? &readers[ nHandle ] : NULL;
}

short ACR120Open( short nPort, short nBaud )
{
	if ( nPort < 0 || nPort >= 8 || nBaud < 0 || nBaud > 4 )
		return ACR120_ERR_PORT;
	readers[ nPort ].bOpen = 1;
	return nPort;
}

short ACR120Close( short nHandle )
{
	READER( r );
	r->bOpen = 0;
	return 0;
}

short ACR120Reset( short nHandle, unsigned char btRdrAddr )
{
	READER( r );
	memset( r->btReg, 0, sizeof r->btReg );
	r->bFieldOff = 0;
	r->btPort = 0;
	return 0;
}

short ACR120ReadRC531Reg( short nHandle, unsigned char btRdrAddr, unsigned char btReg, unsigned char *pVal )
{
	READER( r );
	if ( btReg >= sizeof r->btReg )
		return ACR120_ERR_ADDRESS;
	*pVal = r->btReg[ btReg ];
	return 0;
}

short ACR120WriteRC531Reg( short nHandle, unsigned char btRdrAddr, unsigned char btReg, unsigned char btVal )
{
	READER( r );
	if ( btReg >= sizeof r->btReg )
		return ACR120_ERR_ADDRESS;
	r->btReg[ btReg ] = btVal;
	return 0;
}

short ACR120RequestDLLVersion( char *pVersion, char *pDate )
{
	strcpy( pVersion, "ACR120S stand-in driver 1.0" );
	strcpy( pDate, "2026-12-11" );
	return 0;
}

short ACR120ReadEEPROM( short nHandle, unsigned char btRdrAddr, unsigned char btEEPAddr, unsigned char *pVal )
{
	READER( r );
	*pVal = r->btEEPROM[ btEEPAddr ];
	return 0;
}

short ACR120WriteEEPROM( short nHandle, unsigned char btRdrAddr, unsigned char btEEPAddr, unsigned char btVal )
{
	READER( r );
	r->btEEPROM[ btEEPAddr ] = btVal;
	return 0;
}

short ACR120ReadUserPort( short nHandle, unsigned char btRdrAddr, unsigned char *pVal )
{
	READER( r );
	*pVal = r->btPort;
	return 0;
}

short ACR120WriteUserPort( short nHandle, unsigned char btRdrAddr, unsigned char btVal )
{
	READER( r );
	r->btPort = btVal;
	return 0;
}

short ACR120RequestVersionInfo( short nHandle, unsigned char btRdrAddr, char *pDate, char *pVersion )
{
	if ( !Rdr( nHandle ) )
		return ACR120_ERR_HANDLE;
	strcpy( pVersion, "ACR120S stand-in firmware 1.0" );
	strcpy( pDate, "2026-12-11" );
	return 0;
}
