/*
 * Pulls identity fields out of OCR text lines for a work permit's front and back and for a visit
 * pass, and writes them into the OCRResult passed in. Each method reads the line list from
 * getResult().getDescription() and gives up with null when it holds fewer than six lines.
 * Otherwise it strips label lines by keyword, takes hyphenated entries as dates in a fixed order,
 * and assigns what is left by position. A field is written only when AppUtils.isEmpty reports it
 * empty, so values already on the result are kept. Any exception inside a method is caught and the
 * result is returned with whatever was set before it; the methods share no state.
 */
package com.obnomex.slide.userapp.helper;

import com.obnomex.slide.userapp.model.ocr.OCRResult;

import java.util.ArrayList;

public class OcrResultParser {

    /**
     * Returns null for fewer than six lines, otherwise the same ocrResult. After label lines are
     * stripped and the date lines handled, positions 0, 1 and 2 of what remains become the
     * employer name, the address and the name.
     */
    public static OCRResult parseWorkPermitFront(OCRResult ocrResult) {
        try {
            // Every removal below acts on this list, so each later index refers to what is left
            // after the earlier removals.
            ArrayList<String> lines = ocrResult.getResult().getDescription();
            // x is fixed before anything is removed, so the outer loop runs once per original
            // line. Each inner scan removes only the first match, and repeating the whole set
            // gives repeated labels enough passes to be cleared: two lines containing "name" go in
            // the first two passes, one per pass.
            int x = lines.size();
            if(lines.size() < 6) return null;

            for (int i = 0; i < x; i++) {

                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("work") || lines.get(j).toLowerCase().contains("permit")) {
                        lines.remove(j);
                        break;
                    }
                }
                // Four attempts per pass, so up to four lines mentioning employment, foreign,
                // chapter or manpower go in one pass. Each attempt rescans from index 0 because
                // the list has shifted.
                for (int r = 0; r < 4; r++) {
                    for (int j = 0; j < lines.size(); j++) {
                        if (lines.get(j).toLowerCase().trim().contains("employment")
                                || lines.get(j).toLowerCase().contains("foreign")
                                || lines.get(j).toLowerCase().contains("chapter")
                                || lines.get(j).toLowerCase().contains("manpower")) {
                            lines.remove(j);
                            break;
                        }
                    }
                }

                for (int j = 0; j < lines.size(); j++) {
                    // "of" must be the whole trimmed line, so text that merely contains "of"
                    // stays.
                    if (lines.get(j).toLowerCase().trim().contains("republic") || lines.get(j).toLowerCase().trim().equals("of") ||
                            lines.get(j).toLowerCase().contains("singapore")) {
                        lines.remove(j);
                        break;
                    }
                }

                for (int j = 0; j < lines.size(); j++) {
                    // These are plain substring tests, so any remaining line that contains "mplo"
                    // or "catio" anywhere inside a word is removed.
                    if (lines.get(j).toLowerCase().trim().contains("mplo") || lines.get(j).toLowerCase().contains("catio")) {
                        lines.remove(j);
                        break;
                    }
                }

                // WP Name of Employer and employer adress
                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("name")) {
                        lines.remove(j);
                        break;
                    }
                }

                // WP Name and Occupation
                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("occupation")) {
                        lines.remove(j);
                        break;
                    }
                }

                // WP date
                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("date")) {
                        lines.remove(j);
                        break;
                    }
                }
                // With three identical "date" scans, one pass can remove up to three date label
                // lines.
                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("date")) {
                        lines.remove(j);
                        break;
                    }
                }
                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("date")) {
                        lines.remove(j);
                        break;
                    }
                }
            }


            // DATE

            int y = lines.size();

            // y is the count left after label stripping. Each pass drops the first hyphenated
            // line, records the next one as the issue date and the one after as the expiry date.
            // Example: [Employer, Address, Worker, 01-02-2020, 03-04-2021, 02-04-2023] loses
            // 01-02-2020, sets issue 03-04-2021 and expiry 02-04-2023, and leaves [Employer,
            // Address, Worker]. Later passes still remove hyphenated lines but keep the recorded
            // dates while isEmpty reports them set.
            for (int r = 0; r < y; r++) {

                for (int k = 0; k < lines.size(); k++) {
                    if (lines.get(k).contains("-")) {
                        lines.remove(k);
                        break;
                    }
                }

                for (int m = 0; m < lines.size(); m++) {
                    if (lines.get(m).contains("-")) {
                        if (AppUtils.isEmpty(ocrResult.getResult().getDateIssue())) {
                            ocrResult.getResult().setDateIssue(lines.get(m));
                        }
                        lines.remove(m);
                        break;
                    }
                }
                for (int m = 0; m < lines.size(); m++) {
                    if (lines.get(m).contains("-")) {
                        if (AppUtils.isEmpty(ocrResult.getResult().getDateExpire())) {
                            ocrResult.getResult().setDateExpire(lines.get(m));
                        }
                        lines.remove(m);
                        break;
                    }
                }
            }

            // What is left is read by position. If fewer than three lines remain, get throws and
            // the catch ends the method, so the fields set before that point remain.
            if (AppUtils.isEmpty(ocrResult.getResult().getEmployerName())) {
                ocrResult.getResult().setEmployerName(lines.get(0));
            }
            if (AppUtils.isEmpty(ocrResult.getResult().getAddress())) {
                ocrResult.getResult().setAddress(lines.get(1));
            }
            if (AppUtils.isEmpty(ocrResult.getResult().getName())) {
                ocrResult.getResult().setName(lines.get(2));
            }

        } catch (Exception e) {
        }

        return ocrResult;
    }

    /**
     * Returns null for fewer than six lines. It strips employment, foreign, republic, a lone "of",
     * employer, name, occupation and up to three date label lines per pass, and applies the same
     * three-hyphen date rule as the front. It then reads positions 0 to 3 as employer name, name,
     * occupation and ID number.
     */
    public static OCRResult parseWorkPermitBack(OCRResult ocrResult) {
        try {
            ArrayList<String> lines = ocrResult.getResult().getDescription();
            int x = lines.size();

            if(lines.size() < 6) return null;

            for (int i = 0; i < x; i++) {

                for (int j = 0; j < lines.size(); j++) {
                    // This first scan checks only "employment". The next one repeats it with
                    // "foreign" added, so one pass can clear two employment lines.
                    if (lines.get(j).toLowerCase().trim().contains("employment")) {
                        lines.remove(j);
                        break;
                    }
                }
                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("employment") ||
                            lines.get(j).toLowerCase().contains("foreign")) {
                        lines.remove(j);
                        break;
                    }
                }

                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("republic") || lines.get(j).toLowerCase().trim().equals("of")) {
                        lines.remove(j);
                        break;
                    }
                }

                // WP Name of Employer and employer adress
                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("employer")) {
                        lines.remove(j);
                        break;
                    }
                }

                // WP Name and Occupation
                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("name")) {
                        lines.remove(j);
                        break;
                    }
                }
                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("occupation")) {
                        lines.remove(j);
                        break;
                    }
                }

                // WP date
                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("date")) {
                        lines.remove(j);
                        break;
                    }
                }
                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("date")) {
                        lines.remove(j);
                        break;
                    }
                }
                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("date")) {
                        lines.remove(j);
                        break;
                    }
                }

            }


            // DATE

            int y = lines.size();

            // Same as the front: the first hyphenated line is discarded, the second becomes the
            // issue date and the third the expiry date.
            for (int r = 0; r < y; r++) {

                for (int k = 0; k < lines.size(); k++) {
                    if (lines.get(k).contains("-")) {
                        lines.remove(k);
                        break;
                    }
                }

                for (int m = 0; m < lines.size(); m++) {
                    if (lines.get(m).contains("-")) {
                        if (AppUtils.isEmpty(ocrResult.getResult().getDateIssue())) {
                            ocrResult.getResult().setDateIssue(lines.get(m));
                        }

                        lines.remove(m);
                        break;
                    }
                }
                for (int m = 0; m < lines.size(); m++) {
                    if (lines.get(m).contains("-")) {
                        if (AppUtils.isEmpty(ocrResult.getResult().getDateExpire())) {
                            ocrResult.getResult().setDateExpire(lines.get(m));
                        }

                        lines.remove(m);
                        break;
                    }
                }
            }

            // There are four positional reads. If fewer than four lines remain, the failing get
            // ends the method through the catch, and the earlier fields are kept.
            if (AppUtils.isEmpty(ocrResult.getResult().getEmployerName())) {
                ocrResult.getResult().setEmployerName(lines.get(0));
            }
            if (AppUtils.isEmpty(ocrResult.getResult().getName())) {
                ocrResult.getResult().setName(lines.get(1));
            }
            if (AppUtils.isEmpty(ocrResult.getResult().getOccupation())) {
                ocrResult.getResult().setOccupation(lines.get(2));
            }
            if (AppUtils.isEmpty(ocrResult.getResult().getIdNo())) {
                ocrResult.getResult().setIdNo(lines.get(3));
            }

        } catch (Exception e) {
        }

        return ocrResult;
    }

    /**
     * Returns null for fewer than six lines. It strips label lines and takes the first remaining
     * line as the name. It then splits the remaining lines into words and picks the dates, gender,
     * nationality and ID number from those words.
     */
    public static OCRResult parseVisitPass(OCRResult ocrResult) {
        try {
            ArrayList<String> lines = ocrResult.getResult().getDescription();
            int x = lines.size();
            if(lines.size() < 6) return null;

            for (int i = 0; i < x; i++) {

                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("visit")) {
                        lines.remove(j);
                        break;
                    }
                }

                for (int j = 0; j < lines.size(); j++) {
                    // "regulation" is tested against the line's original case, unlike
                    // "immigration", so only a lowercase "regulation" triggers removal.
                    if (lines.get(j).toLowerCase().trim().contains("immigration") || lines.get(j).contains("regulation")) {
                        lines.remove(j);
                        break;
                    }
                }

                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("name")) {
                        lines.remove(j);
                        break;
                    }
                }

                // date
                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("date")) {
                        lines.remove(j);
                        break;
                    }
                }
                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("date")) {
                        lines.remove(j);
                        break;
                    }
                }
                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("date")) {
                        lines.remove(j);
                        break;
                    }
                }

                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("sex")) {
                        lines.remove(j);
                        break;
                    }
                }
                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("nationality")) {
                        lines.remove(j);
                        break;
                    }
                }
                for (int j = 0; j < lines.size(); j++) {
                    // The whole trimmed line must be "fin" in any case; a line that only contains
                    // "fin" is kept.
                    if (lines.get(j).toLowerCase().trim().equalsIgnoreCase("fin")) {
                        lines.remove(j);
                        break;
                    }
                }
                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("multiple") || lines.get(j).toLowerCase().trim().contains("journey")) {
                        lines.remove(j);
                        break;
                    }
                }
                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("surrender") || lines.get(j).toLowerCase().trim().contains("cancelled")) {
                        lines.remove(j);
                        break;
                    }
                }
                // Lines with expired, issued or card are removed, one per pass.
                for (int j = 0; j < lines.size(); j++) {
                    if (lines.get(j).toLowerCase().trim().contains("expired")
                            || lines.get(j).toLowerCase().trim().contains("issued")
                            || lines.get(j).toLowerCase().trim().contains("card")) {
                        lines.remove(j);
                        break;
                    }
                }

            }

            // set name
            if (AppUtils.isEmpty(ocrResult.getResult().getName())) {
                // The name is read before the dates are handled, and this line stays in the list,
                // so its words also enter the word list below. If no lines remain, get throws and
                // the catch returns the result without the remaining fields.
                ocrResult.getResult().setName(lines.get(0));
            }


            // DATE, NATIONALITY
            ArrayList<String> filteredLines = new ArrayList();
            // Each line is split on runs of whitespace, so "01-02-1990 M" becomes two words. A
            // line with leading whitespace also adds an empty first word, which none of the later
            // tests match.
            for (String oneString : lines) {
                    String[] split = oneString.split("\\s+");
                    for (String s : split) {
                        filteredLines.add(s);
                    }
            }

            int y = filteredLines.size();

            // Unlike the work permit, no hyphenated word is discarded: the first becomes the date
            // of birth, the second the issue date and the third the expiry date. Example: [Worker,
            // 01-02-1990, M, Filipino, 03-04-2022, 02-04-2024, AB123] gives dob 01-02-1990, issue
            // 03-04-2022 and expiry 02-04-2024.
            for (int r = 0; r < y; r++) {

                for (int m = 0; m < filteredLines.size(); m++) {
                    if (filteredLines.get(m).contains("-")) {
                        if (AppUtils.isEmpty(ocrResult.getResult().getDob())) {
                            ocrResult.getResult().setDob(filteredLines.get(m));
                        }
                        filteredLines.remove(m);
                        break;
                    }
                }
                for (int m = 0; m < filteredLines.size(); m++) {
                    if (filteredLines.get(m).contains("-")) {
                        if (AppUtils.isEmpty(ocrResult.getResult().getDateIssue())) {
                            ocrResult.getResult().setDateIssue(filteredLines.get(m));
                        }
                        filteredLines.remove(m);
                        break;
                    }
                }
                for (int m = 0; m < filteredLines.size(); m++) {
                    if (filteredLines.get(m).contains("-")) {
                        if (AppUtils.isEmpty(ocrResult.getResult().getDateExpire())) {
                            ocrResult.getResult().setDateExpire(filteredLines.get(m));
                        }
                        filteredLines.remove(m);
                        break;
                    }
                }
            }

            for (int m = 0; m < filteredLines.size(); m++) {
                // Case-sensitive: the first word that is exactly M or F is taken as gender.
                if (filteredLines.get(m).matches("M|F")) {
                    if (AppUtils.isEmpty(ocrResult.getResult().getGender())) {
                        ocrResult.getResult().setGender(filteredLines.get(m));
                    }
                    filteredLines.remove(m);
                    break;
                }
            }

            // Takes the first word that equals one of the eight listed nationalities, ignoring
            // case. A nationality that is not on the list leaves the field unset.
            for (int m = 0; m < filteredLines.size(); m++) {
                if (filteredLines.get(m).equalsIgnoreCase("indonesian") || filteredLines.get(m).equalsIgnoreCase("Singaporean")
                        || filteredLines.get(m).equalsIgnoreCase("Filipino")
                        || filteredLines.get(m).equalsIgnoreCase("Bangladeshi")
                        || filteredLines.get(m).equalsIgnoreCase("Indian")
                        || filteredLines.get(m).equalsIgnoreCase("Malaysian")
                        || filteredLines.get(m).equalsIgnoreCase("Vietnamese")
                        || filteredLines.get(m).equalsIgnoreCase("Burmese")
                        ) {
                    if (AppUtils.isEmpty(ocrResult.getResult().getNationality())) {
                        ocrResult.getResult().setNationality(filteredLines.get(m));
                    }
                    filteredLines.remove(m);
                    break;
                }
            }

            // Runs after the dates, gender and nationality are removed, and takes the first word
            // that contains at least one digit, which is AB123 in the example above. A name word
            // that contains a digit would come first.
            for (int r = 0; r < filteredLines.size(); r++) {
                if (filteredLines.get(r).matches(".*\\d.*")) {
                    if (AppUtils.isEmpty(ocrResult.getResult().getIdNo())) {
                        ocrResult.getResult().setIdNo(filteredLines.get(r));
                    }
                    filteredLines.remove(r);
                    break;
                }
            }

        } catch (Exception e) {
        }

        return ocrResult;
    }

}
