/*
 * Checks a proposed file name against length, forbidden characters, a trailing dot and an existing
 * sibling in the folder store, returning the first rule the trimmed name breaks.
 */
package de.welsarex.epostapp.safe.operations;

import de.welsarex.epostapp.storage.document.FolderStore;

public class FileNameValidator
{
    FolderStore storage;

    public ValidationResult validate(String fileName, String folderUid) {
        return doValidate(fileName, folderUid);
    }

    private ValidationResult doValidate(String fileName, String folderUid)
    {
        // Every later check, including the existence lookup, uses the trimmed name; a null name
        // throws NullPointerException here.
        fileName = fileName.trim();

        // Order decides the result: "a?." fails SpecialCharacter before EndWithPeriod is reached.
        if(isLengthInvalid(fileName))
            return ValidationResult.Length;

        if(hasSpecialCharacter(fileName))
            return ValidationResult.SpecialCharacter;

        if(endsWithDot(fileName))
            return ValidationResult.EndWithPeriod;

        if(storage.existsUnder(fileName, folderUid))
            return ValidationResult.Exist;

        return ValidationResult.Success;

    }

    protected boolean hasSpecialCharacter(String input) {
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            // Control characters 0x00 to 0x1F count as special, as does any of the nine listed
            // characters.
            if (ch <= 0x1F) {
                return true;
            } else {
                if ("<>?:|\\/*\"".indexOf(ch) != -1) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isLengthInvalid(String fileName) {
        // Length counts UTF-16 chars after trimming, so an all-blank name becomes empty and fails
        // here.
        return fileName.length() < 1 || fileName.length() > 255;
    }

    private boolean endsWithDot(String fileName) {
        return fileName.endsWith(".");
    }

    public enum ValidationResult {
        Success, Length, SpecialCharacter, EndWithPeriod, Exist
    }

}
