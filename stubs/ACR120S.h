/* Stand-in for the ACR120S reader and its driver: the driver API that ACR120SJNI calls. */
#ifndef ACR120S_H
#define ACR120S_H

#define ACR120_ERR_PORT       -1
#define ACR120_ERR_HANDLE     -2
#define ACR120_ERR_PARAM      -3
#define ACR120_ERR_NO_TAG     -4
#define ACR120_ERR_LOGIN      -5
#define ACR120_ERR_NOT_AUTH   -6
#define ACR120_ERR_VALUE      -7
#define ACR120_ERR_COMMAND    -8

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
short ACR120Select( short nHandle, unsigned char btRdrAddr, unsigned char *pIso, unsigned char *pUid, unsigned char *pUidLen );
short ACR120Power( short nHandle, unsigned char btRdrAddr, int bOn );
short ACR120Login( short nHandle, unsigned char btRdrAddr, unsigned char btAuthMode, unsigned char btBlockNo, unsigned char btKeyNo, const unsigned char *pKey );
short ACR120ListTags( short nHandle, unsigned char btRdrAddr, unsigned char *pTypes, unsigned char *pMore, unsigned char *pUids, unsigned char *pUidLens );
short ACR120Read( short nHandle, unsigned char btRdrAddr, unsigned char btBlockNo, unsigned char *pData );
short ACR120ReadValue( short nHandle, unsigned char btRdrAddr, unsigned char btBlockNo, int *pValue );
short ACR120Write( short nHandle, unsigned char btRdrAddr, unsigned char btBlockNo, const unsigned char *pData );
short ACR120WriteValue( short nHandle, unsigned char btRdrAddr, unsigned char btBlockNo, int nValue );
short ACR120WriteMasterKey( short nHandle, unsigned char btRdrAddr, unsigned char btKeyNo, const unsigned char *pKey );
short ACR120Inc( short nHandle, unsigned char btRdrAddr, unsigned char btBlockNo, int nValue, int *pNewValue );
short ACR120Dec( short nHandle, unsigned char btRdrAddr, unsigned char btBlockNo, int nValue, int *pNewValue );
short ACR120Copy( short nHandle, unsigned char btRdrAddr, unsigned char btSrcBlock, unsigned char btDstBlock, int *pNewValue );
short ACR120GetID( short nHandle, unsigned char *pUid, unsigned char *pUidLen );
short ACR120MultiTagSelect( short nHandle, unsigned char btRdrAddr, unsigned char *pType, unsigned char *pIso, const unsigned char *pUid, unsigned char btUidLen );
short ACR120TxDataTelegram( short nHandle, unsigned char btRdrAddr, unsigned char btTagIndex, int bWaitPeriod, int bTxCrc, int bTxParity, int bRxCrc, int bRxParity, unsigned char btTxBits, const unsigned char *pTx, unsigned char *pRx, unsigned char *pRxLen );
short ACR120RequestVersionInfo( short nHandle, unsigned char btRdrAddr, char *pDate, char *pVersion );

short PICCInitBlockNumber( short nHandle );
short PICCXchAPDU( short nHandle, unsigned char btRdrAddr, int bAutoTxIFSD, short nSendLen, const unsigned char *pSend, short *pnRecvLen, unsigned char *pRecv );
short PICCRATS( short nHandle, unsigned char btRdrAddr, unsigned char btFSDI, int bCidSupport, unsigned char *pCid, unsigned char *pAts );
short PICCDeselect( short nHandle, unsigned char btRdrAddr, int bFieldOff );

#endif
