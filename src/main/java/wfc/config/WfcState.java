/*
 * Three named states with no fields or behaviour of their own.
 */
package wfc.config;

public enum WfcState
{

	VZW_OPT_IN,
	INVALID_GBA_SIM,
	WFC_REG_ERRORS,
	;
}
