/*
 * Lists the fax delivery failure codes the mailbox can report, each with a sequential position,
 * its code string and a German message for display. Two lookups resolve a code: fromString by code
 * string and fromPosition by number, and both return NOT_SET when nothing matches. Several codes
 * share the same message text, so the message alone cannot identify a code.
 */
package de.welsarex.epostapp.api.mailbox.folder;

public enum FaxDeliveryFailureCode {

    /**
     * NOT_SET is the result of every failed lookup, and its message is a generic send-failure text
     * rather than a specific cause.
     */
    NOT_SET(0, "NOT_SET", "Fehler beim Versand"),
    /**
     * Positions run from 0 to 23 in declaration order and match ordinal(). Lookups read the
     * position field rather than the ordinal, so a reordered or inserted constant must keep its
     * explicit number. Each failureCode string equals its constant name.
     */
    WM_001(1, "WM_001", "Der Anschluss des Empfängers ist derzeit besetzt. Bitte versuchen Sie es später erneut."),
    WM_002(2, "WM_002", "Kein Anschluss unter dieser Nummer. Bitte überprüfen Sie die Faxnummer des Empfängers."),
    WM_003(3, "WM_003", "Der Anschluss des Empfängers ist derzeit nicht erreichbar. Bitte überprüfen Sie die Faxnummer des Empfängers oder versuchen Sie es später erneut."),
    WM_149(4, "WM_149", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_228(5, "WM_228", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_100(6, "WM_100", "Übertragungsfehler: Die Übertragungsqualität zum Empfänger ist zu schlecht (z.B. Rauschen in der Leitung). Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_137(7, "WM_137", "Übertragungsfehler: Die Übertragungsqualität zum Empfänger ist zu schlecht (z.B. Rauschen in der Leitung). Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_147(8, "WM_147", "Der Anschluss des Empfängers ist derzeit nicht erreichbar. Bitte überprüfen Sie die Faxnummer des Empfängers oder versuchen Sie es später erneut."),
    WM_124(9, "WM_124", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_221(10, "WM_221", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_146(11, "WM_146", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_334(12, "WM_334", "Der Anschluss des Empfängers hat den Empfang abgelehnt. Bitte versuchen Sie es später erneut oder kontaktieren Sie den Empfänger."),
    WM_126(13, "WM_126", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte senden Sie das Fax an eine alternative Faxnummer."),
    WM_006(14, "WM_006", "Der Anschluss des Empfängers ist derzeit nicht erreichbar. Bitte überprüfen Sie die Faxnummer des Empfängers oder versuchen Sie es später erneut."),
    WM_136(15, "WM_136", "Übertragungsfehler: Die Übertragungsqualität zum Empfänger ist zu schlecht (z.B. Rauschen in der Leitung). Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_225(16, "WM_225", "Übertragungsfehler: Die Übertragungsqualität zum Empfänger ist zu schlecht (z.B. Rauschen in der Leitung). Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_325(17, "WM_325", "Es gibt Probleme beim Verbindungsaufbau. Bitte versuchen Sie es später erneut."),
    WM_103(18, "WM_103", "Die Übertragung wurde vom Empfänger abgebrochen (z.B. Papierstau, kein Papier). Bitte versuchen Sie es später erneut."),
    WM_125(19, "WM_125", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_222(20, "WM_222", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_140(21, "WM_140", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_127(22, "WM_127", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_143(23, "WM_143", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer.");

    private final int position;
    private final String failureCode;
    private final String failureMessage;

    FaxDeliveryFailureCode(int position, String failureCode, String failureMsg) {
        this.position = position;
        this.failureCode = failureCode;
        this.failureMessage = failureMsg;
    }

    /**
     * Returns the constant whose failureCode matches value exactly; contentEquals compares
     * case-sensitively. A null, empty or unknown string gives NOT_SET. For example, "WM_334"
     * returns WM_334, while "wm_334" returns NOT_SET. The string "NOT_SET" matches inside the loop
     * and returns NOT_SET as well.
     */
    public static FaxDeliveryFailureCode fromString(String value) {
        if (value == null || value.isEmpty()) {
            return NOT_SET;
        }
        for (FaxDeliveryFailureCode code : FaxDeliveryFailureCode.values()) {
            if (code.failureCode.contentEquals(value)) {
                return code;
            }
        }
        return NOT_SET;
    }

    /**
     * Searches all 24 constants one by one on the position field. Negative numbers are rejected
     * early, and numbers above 23 fall through to NOT_SET. For example, fromPosition(5) gives
     * WM_228, while fromPosition(0) and fromPosition(99) both give NOT_SET.
     */
    public static FaxDeliveryFailureCode fromPosition(int position) {
        if (position < 0) {
            return NOT_SET;
        }
        for (FaxDeliveryFailureCode code : FaxDeliveryFailureCode.values()) {
            if (code.position() == position) {
                return code;
            }
        }
        return NOT_SET;
    }

    public int position() {
        return position;
    }

    public String failureCode() {
        return failureCode;
    }

    /**
     * Returns the German text unchanged; nothing here translates it or varies it by locale.
     */
    public String failureMessage() {
        return failureMessage;
    }
}
