/* Stand-in for the ACR120S reader and its driver: the driver API that ACR120SJNI calls. */
#ifndef ACR120S_H
#define ACR120S_H

#define ACR120_ERR_PORT       -1
#define ACR120_ERR_HANDLE     -2
#define ACR120_ERR_ADDRESS    -3

short ACR120Open( short nPort, short nBaud );
short ACR120Close( short nHandle );
short ACR120Reset( short nHandle, unsigned char btRdrAddr );
short ACR120ReadRC531Reg( short nHandle, unsigned char btRdrAddr, unsigned char btReg, unsigned char *pVal );
short ACR120WriteRC531Reg( short nHandle, unsigned char btRdrAddr, unsigned char btReg, unsigned char btVal );
short ACR120RequestDLLVersion( char *pVersion, char *pDate );
short ACR120ReadEEPROM( short nHandle, unsigned char btRdrAddr, unsigned char btEEPAddr, unsigned char *pVal );
short ACR120WriteEEPROM( short nHandle, unsigned char btRdrAddr, unsigned char btEEPAddr, unsigned char btVal );
short ACR120ReadUserPort( short nHandle, unsigned char btRdrAddr, unsigned char *pVal );
short ACR120WriteUserPort( short nHandle, unsigned char btRdrAddr, unsigned char btVal );
short ACR120RequestVersionInfo( short nHandle, unsigned char btRdrAddr, char *pDate, char *pVersion );

#endif
