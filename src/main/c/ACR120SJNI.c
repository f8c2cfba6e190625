/* ACR120SJNI: the native methods of acs.jni.ACR120S, each calling the ACR120S API function of its name. */
#include <string.h>
#include "acs_jni_ACR120S.h"
#include "ACR120S.h"

#define C( x ) acs_jni_ACR120S_##x
#define JNI( f ) JNIEXPORT jshort JNICALL Java_acs_jni_ACR120S_##f
#define BUFFER C( ACR120SJNI_DEFAULT_BUFFER_SIZE )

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
	if ( Len( env, a ) < n ) \
		return C( Overflow ); \
	(*env)->Dir##T##ArrayRegion( env, a, 0, n, p ); \
	return Done( env, r ); \
}
COPY( PutB, Set, byte, Byte, ACR120JNI_ERROR_RECV_BUFFER_OVERFLOW )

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
