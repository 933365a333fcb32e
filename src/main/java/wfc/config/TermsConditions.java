/*
 * Terms-and-conditions documents, each with the numeric code WfcConfig.parse matches against field
 * 8, its URL and whether consent is required.
 */
package wfc.config;

import enums.EnumHelper;

public enum
TermsConditions
{

	VZW( 1, "https://carrier-one.example/support/wifi-calling-legal/?type=app&scheme=plainHtml", true ),
	CCT( 2, "https://carrier-one.example/support/wifi-calling-legal/?type=app&scheme=plainHtml", false ),
	PSN( 3, "https://carrier-two.example/terminos-y-condiciones/Servicios-Adicionales/Terminos-y-Condiciones-Servicio-Llamadas-WiFi.pdf", false ),
	;

	public final static EnumHelper helper = new EnumHelper();

	public final int code;
	public final String url;
	/**
	 * True only for the code-1 entry.
	 */
	public final boolean requiresConsent;

	private TermsConditions( final int code, final String url, final boolean requiresCosnent ) {
		this.code = code;
		this.url = url;
		this.requiresConsent = requiresCosnent;
	}
}
