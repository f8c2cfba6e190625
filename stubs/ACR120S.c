/* Stand-in for the ACR120S reader and its driver: eight readers, one a port, and the cards of ACR120S_CARDS in their field, kept in memory while the process runs. */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "ACR120S.h"

#define MAX_CARDS 8
#define LIST_MAX 4
#define UID_SLOT 10

static struct Card
{
	unsigned char btType, btUidLen, btUid[ UID_SLOT ];
	unsigned char btData[ 256 ][ 16 ];
} cards[ MAX_CARDS ];
static int nCards = -1;

static struct Reader
{
	int bOpen;
	int bFieldOff;
	struct Card *pSel;
	int nAuth; /* sector trailer of the authenticated sector, 0 for none */
	int bIso; /* the selected card is in the ISO 14443-4 state */
	int nBlockNr;
	unsigned char btKeys[ 32 ][ 6 ];
	unsigned char btReg[ 64 ];
	unsigned char btEEPROM[ 256 ];
	unsigned char btPort;
} readers[ 8 ];

#define READER( r ) struct Reader *r = Rdr( nHandle ); if ( !r ) return ACR120_ERR_HANDLE

static struct Reader *Rdr( short nHandle )
{
	return nHandle >= 0 && nHandle < 8 && readers[ nHandle ].bOpen ? &readers[ nHandle ] : NULL;
}

/* The sector trailer of block b: blocks 0 to 127 are four to a sector, 128 to 255 sixteen. */
static int Trailer( int b )
{
	return b < 128 ? b | 3 : b | 15;
}

/* Reads ACR120S_CARDS, "TYPE:UID,...", TYPE in decimal and UID 4, 7 or 10 bytes in hex. */
static void LoadCards( void )
{
	const char *s = getenv( "ACR120S_CARDS" );
	char szHex[ 2 * UID_SLOT + 1 ];
	int nUsed, i;
	nCards = 0;
	while ( s && nCards < MAX_CARDS && sscanf( s, "%hhu:%20[0-9A-Fa-f]%n", &cards[ nCards ].btType, szHex, &nUsed ) == 2 )
	{
		struct Card *c = &cards[ nCards ];
		int nHex = strlen( szHex );
		c->btUidLen = nHex / 2;
		for ( i = 0; i < c->btUidLen; i++ )
			sscanf( szHex + 2 * i, "%2hhx", &c->btUid[ i ] );
		for ( i = 3; i < 256; i = Trailer( i + 1 ) )
		{
			memset( c->btData[ i ], 0xFF, 6 );
			memset( c->btData[ i ] + 10, 0xFF, 6 );
		}
		nCards += nHex == 8 || nHex == 14 || nHex == 20;
		s += nUsed;
		s = *s == ',' ? s + 1 : NULL;
	}
}

/* Block b of the selected card when its sector is authenticated, else NULL. */
static unsigned char *Block( struct Reader *r, unsigned char b )
{
	return r->pSel && r->nAuth == Trailer( b ) ? r->pSel->btData[ b ] : NULL;
}

#define BLOCK( p, b ) READER( r ); unsigned char *p = Block( r, b ); if ( !p ) return ACR120_ERR_NOT_AUTH

/* A value block: the value, its complement and the value, little-endian, then the address, its complement, the address, its complement. */
static void SetValue( unsigned char *p, unsigned int nValue, unsigned char btAddr )
{
	int i;
	for ( i = 0; i < 4; i++ )
	{
		p[ i ] = p[ i + 8 ] = nValue >> 8 * i;
		p[ i + 4 ] = ~p[ i ];
	}
	p[ 12 ] = p[ 14 ] = btAddr;
	p[ 13 ] = p[ 15 ] = ~btAddr;
}

static short GetValue( const unsigned char *p, int *pValue )
{
	unsigned char q[ 16 ];
	*pValue = p[ 0 ] | p[ 1 ] << 8 | p[ 2 ] << 16 | (unsigned int) p[ 3 ] << 24;
	SetValue( q, *pValue, p[ 12 ] );
	return memcmp( p, q, 16 ) ? ACR120_ERR_VALUE : 0;
}

/* DESFire, JCOP30, MPCOS combi and ISO type B cards are ISO 14443-4 cards. */
static int IsIso( const struct Card *c )
{
	return c->btType == 4 || c->btType == 6 || c->btType == 8 || c->btType == 128;
}

static void Pick( struct Reader *r, struct Card *c, unsigned char *pIso )
{
	r->pSel = c;
	r->nAuth = 0;
	r->bIso = 0;
	*pIso = IsIso( c );
}

short ACR120Open( short nPort, short nBaud )
{
	if ( nPort < 0 || nPort >= 8 || nBaud < 0 || nBaud > 4 )
		return ACR120_ERR_PORT;
	if ( nCards < 0 )
		LoadCards();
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
	r->pSel = NULL;
	r->btPort = 0;
	return 0;
}

short ACR120ReadRC531Reg( short nHandle, unsigned char btRdrAddr, unsigned char btReg, unsigned char *pVal )
{
	READER( r );
	if ( btReg >= sizeof r->btReg )
		return ACR120_ERR_PARAM;
	*pVal = r->btReg[ btReg ];
	return 0;
}

short ACR120WriteRC531Reg( short nHandle, unsigned char btRdrAddr, unsigned char btReg, unsigned char btVal )
{
	READER( r );
	if ( btReg >= sizeof r->btReg )
		return ACR120_ERR_PARAM;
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

short ACR120Select( short nHandle, unsigned char btRdrAddr, unsigned char *pIso, unsigned char *pUid, unsigned char *pUidLen )
{
	READER( r );
	if ( r->bFieldOff || !nCards )
		return ACR120_ERR_NO_TAG;
	Pick( r, cards, pIso );
	return ACR120GetID( nHandle, pUid, pUidLen );
}

short ACR120Power( short nHandle, unsigned char btRdrAddr, int bOn )
{
	READER( r );
	r->bFieldOff = !bOn;
	if ( !bOn )
		r->pSel = NULL;
	return 0;
}

short ACR120Login( short nHandle, unsigned char btRdrAddr, unsigned char btAuthMode, unsigned char btBlockNo, unsigned char btKeyNo, const unsigned char *pKey )
{
	READER( r );
	r->nAuth = 0;
	if ( !r->pSel )
		return ACR120_ERR_NO_TAG;
	if ( btAuthMode > 4 || ( btAuthMode > 2 && btKeyNo >= 32 ) )
		return ACR120_ERR_PARAM;
	if ( btAuthMode > 2 )
		pKey = r->btKeys[ btKeyNo ];
	/* key B for AC_MIFARE_LOGIN_KEYTYPE_B and _STORED_B, else key A */
	if ( memcmp( pKey, r->pSel->btData[ Trailer( btBlockNo ) ] + ( btAuthMode == 1 || btAuthMode == 4 ? 10 : 0 ), 6 ) )
		return ACR120_ERR_LOGIN;
	r->nAuth = Trailer( btBlockNo );
	return 0;
}

short ACR120ListTags( short nHandle, unsigned char btRdrAddr, unsigned char *pTypes, unsigned char *pMore, unsigned char *pUids, unsigned char *pUidLens )
{
	READER( r );
	int i, n = r->bFieldOff ? 0 : nCards;
	for ( i = 0; i < n && i < LIST_MAX; i++ )
	{
		pTypes[ i ] = cards[ i ].btType;
		pUidLens[ i ] = cards[ i ].btUidLen;
		memcpy( pUids + i * UID_SLOT, cards[ i ].btUid, UID_SLOT );
	}
	*pMore = n > LIST_MAX;
	return i;
}

short ACR120Read( short nHandle, unsigned char btRdrAddr, unsigned char btBlockNo, unsigned char *pData )
{
	BLOCK( p, btBlockNo );
	memcpy( pData, p, 16 );
	return 0;
}

short ACR120ReadValue( short nHandle, unsigned char btRdrAddr, unsigned char btBlockNo, int *pValue )
{
	BLOCK( p, btBlockNo );
	return GetValue( p, pValue );
}

short ACR120Write( short nHandle, unsigned char btRdrAddr, unsigned char btBlockNo, const unsigned char *pData )
{
	BLOCK( p, btBlockNo );
	memcpy( p, pData, 16 );
	return 0;
}

short ACR120WriteValue( short nHandle, unsigned char btRdrAddr, unsigned char btBlockNo, int nValue )
{
	BLOCK( p, btBlockNo );
	SetValue( p, nValue, btBlockNo );
	return 0;
}

short ACR120WriteMasterKey( short nHandle, unsigned char btRdrAddr, unsigned char btKeyNo, const unsigned char *pKey )
{
	READER( r );
	if ( btKeyNo >= 32 )
		return ACR120_ERR_PARAM;
	memcpy( r->btKeys[ btKeyNo ], pKey, 6 );
	return 0;
}

static short AddValue( short nHandle, unsigned char btBlockNo, unsigned int nDelta, int *pNewValue )
{
	BLOCK( p, btBlockNo );
	if ( GetValue( p, pNewValue ) )
		return ACR120_ERR_VALUE;
	SetValue( p, *pNewValue += nDelta, p[ 12 ] );
	return 0;
}

short ACR120Inc( short nHandle, unsigned char btRdrAddr, unsigned char btBlockNo, int nValue, int *pNewValue )
{
	return AddValue( nHandle, btBlockNo, nValue, pNewValue );
}

short ACR120Dec( short nHandle, unsigned char btRdrAddr, unsigned char btBlockNo, int nValue, int *pNewValue )
{
	return AddValue( nHandle, btBlockNo, 0u - nValue, pNewValue );
}

short ACR120Copy( short nHandle, unsigned char btRdrAddr, unsigned char btSrcBlock, unsigned char btDstBlock, int *pNewValue )
{
	BLOCK( pSrc, btSrcBlock );
	unsigned char *pDst = Block( r, btDstBlock );
	if ( !pDst )
		return ACR120_ERR_NOT_AUTH;
	if ( GetValue( pSrc, pNewValue ) )
		return ACR120_ERR_VALUE;
	memcpy( pDst, pSrc, 16 );
	return 0;
}

short ACR120GetID( short nHandle, unsigned char *pUid, unsigned char *pUidLen )
{
	READER( r );
	if ( !r->pSel )
		return ACR120_ERR_NO_TAG;
	memcpy( pUid, r->pSel->btUid, *pUidLen = r->pSel->btUidLen );
	return 0;
}

short ACR120MultiTagSelect( short nHandle, unsigned char btRdrAddr, unsigned char *pType, unsigned char *pIso, const unsigned char *pUid, unsigned char btUidLen )
{
	READER( r );
	int i;
	for ( i = 0; !r->bFieldOff && i < nCards; i++ )
		if ( cards[ i ].btUidLen == btUidLen && !memcmp( cards[ i ].btUid, pUid, btUidLen ) )
		{
			Pick( r, &cards[ i ], pIso );
			*pType = cards[ i ].btType;
			return 0;
		}
	return ACR120_ERR_NO_TAG;
}

/* A card answers READ, 30 N in 16 bits, with block N. */
short ACR120TxDataTelegram( short nHandle, unsigned char btRdrAddr, unsigned char btTagIndex, int bWaitPeriod, int bTxCrc, int bTxParity, int bRxCrc, int bRxParity, unsigned char btTxBits, const unsigned char *pTx, unsigned char *pRx, unsigned char *pRxLen )
{
	READER( r );
	if ( r->bFieldOff || btTagIndex >= nCards )
		return ACR120_ERR_NO_TAG;
	if ( btTxBits != 16 || pTx[ 0 ] != 0x30 )
		return ACR120_ERR_COMMAND;
	memcpy( pRx, cards[ btTagIndex ].btData[ pTx[ 1 ] ], *pRxLen = 16 );
	return 0;
}

short PICCInitBlockNumber( short nHandle )
{
	READER( r );
	r->nBlockNr = 0;
	return 0;
}

/* The ATS: TL, T0 (TA1, TB1 and TC1 present, FSCI 8), TA1, TB1, TC1, and the UID as its historical bytes. */
short PICCRATS( short nHandle, unsigned char btRdrAddr, unsigned char btFSDI, int bCidSupport, unsigned char *pCid, unsigned char *pAts )
{
	READER( r );
	if ( !r->pSel || !IsIso( r->pSel ) )
		return ACR120_ERR_NO_TAG;
	r->bIso = 1;
	pAts[ 0 ] = 5 + r->pSel->btUidLen;
	memcpy( pAts + 1, "\x78\x80\x81\x02", 4 );
	memcpy( pAts + 5, r->pSel->btUid, r->pSel->btUidLen );
	return 0;
}

/* UPDATE BINARY and READ BINARY over the card's memory; any other instruction answers 6D 00. */
short PICCXchAPDU( short nHandle, unsigned char btRdrAddr, int bAutoTxIFSD, short nSendLen, const unsigned char *pSend, short *pnRecvLen, unsigned char *pRecv )
{
	READER( r );
	int nIns = nSendLen >= 5 && !pSend[ 0 ] ? pSend[ 1 ] : 0, nOffset = pSend[ 2 ] << 8 | pSend[ 3 ], nLen = pSend[ 4 ], nSW = 0x9000;
	if ( !r->pSel || !r->bIso )
		return ACR120_ERR_COMMAND;
	r->nBlockNr ^= 1;
	*pnRecvLen = 0;
	if ( nIns != 0xB0 && nIns != 0xD6 )
		nSW = 0x6D00;
	else if ( nOffset + nLen > sizeof r->pSel->btData || ( nIns == 0xD6 && nSendLen < 5 + nLen ) )
		nSW = 0x6700;
	else if ( nIns == 0xD6 )
		memcpy( r->pSel->btData[ 0 ] + nOffset, pSend + 5, nLen );
	else
		memcpy( pRecv, r->pSel->btData[ 0 ] + nOffset, *pnRecvLen = nLen );
	pRecv[ (*pnRecvLen)++ ] = nSW >> 8;
	pRecv[ (*pnRecvLen)++ ] = nSW;
	return 0;
}

short PICCDeselect( short nHandle, unsigned char btRdrAddr, int bFieldOff )
{
	READER( r );
	r->pSel = NULL;
	return bFieldOff ? ACR120Power( nHandle, btRdrAddr, 0 ) : 0;
}
