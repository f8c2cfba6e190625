/* ACR120SJNI: the native methods of acs.jni.ACR120S, each calling the ACR120S API function of its name. */
#include <string.h>
#include "acs_jni_ACR120S.h"
#include "ACR120S.h"

#define C( x ) acs_jni_ACR120S_##x
#define JNI( f ) JNIEXPORT jshort JNICALL Java_acs_jni_ACR120S_##f
#define BUFFER C( ACR120SJNI_DEFAULT_BUFFER_SIZE )
#define BLOCK_LENGTH C( ACR120SJNI_MIFARE_BLOCK_LENGTH )
#define KEY_LENGTH C( ACR120SJNI_MIFARE_KEY_LENGTH )
#define ISO_BUFFER C( ACR120SJNI_14443_BUFFER_SIZE )

static jsize Len( JNIEnv *env, jarray a )
{
	return a ? (*env)->GetArrayLength( env, a ) : 0;
}

/* r when no JNI call left an exception pending, else ACR120JNI_ERROR_EXCEPTION_OCCURED. */
static jshort Done( JNIEnv *env, jshort r )
{
	if ( !(*env)->ExceptionCheck( env ) )
		return r;
	(*env)->ExceptionClear( env );
	return C( ACR120JNI_ERROR_EXCEPTION_OCCURED );
}

/* Passes an error r on, else copies n elements between a Java array and p: the overflow error when the array is shorter. */
#define COPY( Name, Dir, t, T, Overflow ) \
static jshort Name( JNIEnv *env, jshort r, j##t##Array a, void *p, jsize n ) \
{ \
	if ( r < 0 ) \
		return r; \
	if ( !a || Len( env, a ) < n ) \
		return C( Overflow ); \
	(*env)->Dir##T##ArrayRegion( env, a, 0, n, p ); \
	return Done( env, r ); \
}
COPY( GetB, Get, byte, Byte, ACR120JNI_ERROR_SEND_BUFFER_OVERFLOW )
COPY( GetS, Get, short, Short, ACR120JNI_ERROR_SEND_BUFFER_OVERFLOW )
COPY( PutB, Set, byte, Byte, ACR120JNI_ERROR_RECV_BUFFER_OVERFLOW )
COPY( PutS, Set, short, Short, ACR120JNI_ERROR_RECV_BUFFER_OVERFLOW )
COPY( PutZ, Set, boolean, Boolean, ACR120JNI_ERROR_RECV_BUFFER_OVERFLOW )
COPY( PutI, Set, int, Int, ACR120JNI_ERROR_RECV_BUFFER_OVERFLOW )

static jshort PutStr( JNIEnv *env, jshort r, jbyteArray a, const char *s )
{
	jsize n = strlen( s );
	return PutB( env, r, a, (void *) s, n < Len( env, a ) ? n + 1 : n );
}

JNI( ACR120Open )( JNIEnv *env, jobject o, jshort nSocket, jshort lVal )
{
	return ACR120Open( nSocket, lVal );
}

JNI( ACR120Close )( JNIEnv *env, jobject o, jshort nCommHandle )
{
	return ACR120Close( nCommHandle );
}

JNI( ACR120Reset )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr )
{
	return ACR120Reset( nCommHandle, btRdrAddr );
}

JNI( ACR120ReadRC531Reg )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr, jbyte btAddress, jbyteArray RegValue )
{
	unsigned char btVal;
	return PutB( env, ACR120ReadRC531Reg( nCommHandle, btRdrAddr, btAddress, &btVal ), RegValue, &btVal, 1 );
}

JNI( ACR120WriteRC531Reg )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr, jbyte btAddress, jbyte RegValue )
{
	return ACR120WriteRC531Reg( nCommHandle, btRdrAddr, btAddress, RegValue );
}

JNI( ACR120RequestDLLVersion )( JNIEnv *env, jobject o, jbyteArray nVersion, jbyteArray nDate )
{
	char szVersion[ BUFFER ] = "", szDate[ BUFFER ] = "";
	jshort r = ACR120RequestDLLVersion( szVersion, szDate );
	return PutStr( env, PutStr( env, r, nVersion, szVersion ), nDate, szDate );
}

JNI( ACR120ReadEEPROM )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr, jbyte btEEPAddr, jbyteArray btVal )
{
	unsigned char bt;
	return PutB( env, ACR120ReadEEPROM( nCommHandle, btRdrAddr, btEEPAddr, &bt ), btVal, &bt, 1 );
}

JNI( ACR120WriteEEPROM )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr, jbyte btEEPAddr, jbyte bVal )
{
	return ACR120WriteEEPROM( nCommHandle, btRdrAddr, btEEPAddr, bVal );
}

JNI( ACR120ReadUserPort )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr, jbyteArray lVal )
{
	unsigned char bt;
	return PutB( env, ACR120ReadUserPort( nCommHandle, btRdrAddr, &bt ), lVal, &bt, 1 );
}

JNI( ACR120WriteUserPort )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr, jbyte lVal )
{
	return ACR120WriteUserPort( nCommHandle, btRdrAddr, lVal );
}

JNI( ACR120RequestVersionInfo )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr, jbyteArray pDateBuff, jbyteArray pVersionNbr )
{
	char szDate[ BUFFER ] = "", szVersion[ BUFFER ] = "";
	jshort r = ACR120RequestVersionInfo( nCommHandle, btRdrAddr, szDate, szVersion );
	return PutStr( env, PutStr( env, r, pDateBuff, szDate ), pVersionNbr, szVersion );
}

JNI( ACR120Select )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr, jbooleanArray nTagType, jbyteArray nSnr, jbyteArray nUidLen )
{
	unsigned char bIso, btUid[ BUFFER ], btLen;
	jshort r = ACR120Select( nCommHandle, btRdrAddr, &bIso, btUid, &btLen );
	return PutB( env, PutB( env, PutZ( env, r, nTagType, &bIso, 1 ), nSnr, btUid, btLen ), nUidLen, &btLen, 1 );
}

JNI( ACR120Power )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr, jboolean nOnOff )
{
	return ACR120Power( nCommHandle, btRdrAddr, nOnOff );
}

JNI( ACR120Login )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr, jbyte nAuthMode, jbyte nBlockNo, jbyte nVal, jbyteArray nKey )
{
	unsigned char btKey[ KEY_LENGTH ];
	jshort r = GetB( env, 0, nKey, btKey, KEY_LENGTH );
	return r < 0 ? r : ACR120Login( nCommHandle, btRdrAddr, nAuthMode, nBlockNo, nVal, btKey );
}

JNI( ACR120ListTags )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr, jbyteArray nTagType, jbooleanArray nTag1Type, jbyteArray nID1, jbyteArray nID1Length )
{
	unsigned char btTypes[ BUFFER ], bMore, btIDs[ BUFFER ], btLens[ BUFFER ];
	jshort r = ACR120ListTags( nCommHandle, btRdrAddr, btTypes, &bMore, btIDs, btLens );
	r = PutB( env, PutZ( env, r, nTag1Type, &bMore, 1 ), nTagType, btTypes, r );
	return PutB( env, PutB( env, r, nID1, btIDs, r * C( ACR120SJNI_MAX_TAG_LENGTH ) ), nID1Length, btLens, r );
}

JNI( ACR120Read )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr, jbyte nBlockNo, jbyteArray nVal )
{
	unsigned char btData[ BUFFER ];
	return PutB( env, ACR120Read( nCommHandle, btRdrAddr, nBlockNo, btData ), nVal, btData, BLOCK_LENGTH );
}

JNI( ACR120ReadValue )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr, jbyte nBlockNo, jintArray lVal )
{
	int nValue;
	return PutI( env, ACR120ReadValue( nCommHandle, btRdrAddr, nBlockNo, &nValue ), lVal, &nValue, 1 );
}

JNI( ACR120Write )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr, jbyte nBlockNo, jbyteArray nVal )
{
	unsigned char btData[ BLOCK_LENGTH ];
	jshort r = GetB( env, 0, nVal, btData, BLOCK_LENGTH );
	return r < 0 ? r : ACR120Write( nCommHandle, btRdrAddr, nBlockNo, btData );
}

JNI( ACR120WriteValue )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr, jbyte nBlockNo, jint lVal )
{
	return ACR120WriteValue( nCommHandle, btRdrAddr, nBlockNo, lVal );
}

JNI( ACR120WriteMasterKey )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr, jbyte nKeyType, jbyteArray nVal )
{
	unsigned char btKey[ KEY_LENGTH ];
	jshort r = GetB( env, 0, nVal, btKey, KEY_LENGTH );
	return r < 0 ? r : ACR120WriteMasterKey( nCommHandle, btRdrAddr, nKeyType, btKey );
}

JNI( ACR120Inc )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr, jbyte nBlockNo, jint lVal, jintArray lNewVal )
{
	int nValue;
	return PutI( env, ACR120Inc( nCommHandle, btRdrAddr, nBlockNo, lVal, &nValue ), lNewVal, &nValue, 1 );
}

JNI( ACR120Dec )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr, jbyte nBlockNo, jint lVal, jintArray lNewVal )
{
	int nValue;
	return PutI( env, ACR120Dec( nCommHandle, btRdrAddr, nBlockNo, lVal, &nValue ), lNewVal, &nValue, 1 );
}

JNI( ACR120Copy )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr, jbyte nSourceBlockNo, jbyte nTargetBlockNo, jintArray lNewVal )
{
	int nValue;
	return PutI( env, ACR120Copy( nCommHandle, btRdrAddr, nSourceBlockNo, nTargetBlockNo, &nValue ), lNewVal, &nValue, 1 );
}

JNI( ACR120GetID )( JNIEnv *env, jobject o, jshort nCommHandle, jbyteArray nID, jbyteArray nID1Length )
{
	unsigned char btUid[ BUFFER ], btLen;
	jshort r = ACR120GetID( nCommHandle, btUid, &btLen );
	return PutB( env, PutB( env, r, nID, btUid, btLen ), nID1Length, &btLen, 1 );
}

JNI( ACR120MultiTagSelect )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr, jbyteArray btTagMode, jbooleanArray btTagIndex, jbyteArray btUidNbr, jbyteArray btUidLenNbr )
{
	unsigned char btLen = 0, btUid[ C( ACR120SJNI_MAX_TAG_LENGTH ) ], btType, bIso;
	jshort r = GetB( env, 0, btUidLenNbr, &btLen, 1 );
	r = btLen > sizeof btUid ? C( ACR120JNI_ERROR_SEND_BUFFER_OVERFLOW ) : GetB( env, r, btUidNbr, btUid, btLen );
	if ( r < 0 )
		return r;
	r = ACR120MultiTagSelect( nCommHandle, btRdrAddr, &btType, &bIso, btUid, btLen );
	return PutZ( env, PutB( env, r, btTagMode, &btType, 1 ), btTagIndex, &bIso, 1 );
}

JNI( ACR120TxDataTelegram )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte btRdrAddr, jbyte btTagIndex, jboolean bWaitPeriod, jboolean bTxCrc, jboolean bTxParity, jboolean bRxCrc, jboolean bRxParity, jbyte btTxLen, jbyteArray pTxData, jbyteArray pRxData, jbyteArray btRxLen )
{
	unsigned char btTx[ BUFFER ], btRx[ BUFFER ], btLen;
	jshort r = GetB( env, 0, pTxData, btTx, ( (unsigned char) btTxLen + 7 ) / 8 );
	if ( r < 0 )
		return r;
	r = ACR120TxDataTelegram( nCommHandle, btRdrAddr, btTagIndex, bWaitPeriod, bTxCrc, bTxParity, bRxCrc, bRxParity, btTxLen, btTx, btRx, &btLen );
	return PutB( env, PutB( env, r, pRxData, btRx, btLen ), btRxLen, &btLen, 1 );
}

JNI( PICCInitBlockNumber )( JNIEnv *env, jobject o, jshort nCommHandle )
{
	return PICCInitBlockNumber( nCommHandle );
}

JNI( PICCXchAPDU )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte nRdrAddr, jboolean fAutoTxIFSD, jshortArray nCmdLen, jbyteArray CmdData, jshortArray nRespLen, jbyteArray RespData )
{
	unsigned char btCmd[ ISO_BUFFER ], btResp[ ISO_BUFFER ];
	short nLen = 0;
	jshort r = GetS( env, 0, nCmdLen, &nLen, 1 );
	r = nLen > ISO_BUFFER ? C( ACR120JNI_ERROR_SEND_BUFFER_OVERFLOW ) : GetB( env, r, CmdData, btCmd, nLen );
	if ( r < 0 )
		return r;
	r = PICCXchAPDU( nCommHandle, nRdrAddr, fAutoTxIFSD, nLen, btCmd, &nLen, btResp );
	return PutB( env, PutS( env, r, nRespLen, &nLen, 1 ), RespData, btResp, nLen );
}

JNI( PICCRATS )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte nRdrAddr, jbyte nFSDI, jboolean fRdrCidSupport, jbyteArray nCid, jbyteArray Ats )
{
	unsigned char btCid, btAts[ BUFFER ];
	jshort r = GetB( env, 0, nCid, &btCid, 1 );
	if ( r < 0 )
		return r;
	r = PICCRATS( nCommHandle, nRdrAddr, nFSDI, fRdrCidSupport, &btCid, btAts );
	return PutB( env, r, Ats, btAts, btAts[ 0 ] );
}

JNI( PICCDeselect )( JNIEnv *env, jobject o, jshort nCommHandle, jbyte nRdrAddr, jboolean fTurnOffRFField )
{
	return PICCDeselect( nCommHandle, nRdrAddr, fTurnOffRFField );
}
