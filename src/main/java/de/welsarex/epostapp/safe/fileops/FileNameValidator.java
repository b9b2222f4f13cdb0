/*
 * Checks a proposed name for a folder and returns the first rule it breaks, testing the trimmed
 * name for length, then forbidden characters, then a trailing period, and only then asking the
 * store whether the folder already holds that name. The database lookup runs only for names that
 * pass every local check.
 */
package de.welsarex.epostapp.safe.fileops;

import de.welsarex.epostapp.storage.document.DocumentStore;

public class FileNameValidator {
	DocumentStore storageDao;
	
	public enum NameValidationResult {
		Success, Length, EndWithPeriod, Exist, SpecialCharacter
	}

	public NameValidationResult validate(String name, String folderUid) {
		return validateName(name, folderUid);
	}

	/**
	 * Example: "a:b." fails as SpecialCharacter, not EndWithPeriod, because characters are tested
	 * first; "  notes  " is checked as "notes".
	 */
	private NameValidationResult validateName(String name, String folderUid) {	
		String trimmedName = name.trim();
		
		if (hasInvalidLength(trimmedName)) {
			return NameValidationResult.Length;
		}

		if (hasSpecialCharacters(trimmedName)) {
			return NameValidationResult.SpecialCharacter;
		}

		if (endsWithPeriod(trimmedName)) {
			return NameValidationResult.EndWithPeriod;
		}

		if (storageDao.existsInFolder(trimmedName, folderUid)) {
			return NameValidationResult.Exist;
		}

		return NameValidationResult.Success;
	}

	protected boolean hasSpecialCharacters(String trimmedName) {
		// Any one of < > ? : | \ / * anywhere in the name counts as a match.
		String test = "<>?:|\\/*";
		for (int i = 0; i < trimmedName.length(); i++) {
			if (test.indexOf(trimmedName.charAt(i)) != -1) {
				return true;
			}
		}

		return false;
	}

	private boolean hasInvalidLength(String trimmedName) {
		// Length is counted after trimming, so a name of only spaces fails here.
		return trimmedName.length() < 1 || trimmedName.length() > 255;
	}

	private boolean endsWithPeriod(String trimmedName) {
		return trimmedName.endsWith(".");
	}	
}
