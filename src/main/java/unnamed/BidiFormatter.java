/*
 * Wraps text in Unicode directional marks and embeddings so it keeps its own direction inside a
 * left-to-right or right-to-left context. getEntryDirection and getExitDirection scan a string
 * forward or backward with a DirectionalityEstimator. They report -1 for left-to-right, 1 for
 * right-to-left and 0 for none. unicodeWrap combines these scans with isRtl results from
 * DefaultPolicies heuristics to choose the marks placed around the text.
 */
package unnamed;

import android.text.SpannableStringBuilder;

public final class BidiFormatter {
    public final boolean isRtlContext;
    public static final String LRM_MARK;
    public static final BidiFormatter DEFAULT_LTR_INSTANCE;
    public static final BidiFormatter DEFAULT_RTL_INSTANCE;
    public static final String RLM_MARK;
    public BidiFormatter(boolean supportsRtl) {
        PermissionRequestCallback requestCallback = DefaultPolicies.defaultNoUid;
        isRtlContext = supportsRtl;
    }
    static {
        PermissionRequestCallback primaryPolicy = DefaultPolicies.primaryDefault;
        // Initialize the Unicode mark strings.
        LRM_MARK = Character.toString((char) 0x200E);// CharSequence of LRM
        RLM_MARK = Character.toString((char) 0x200F);// CharSequence of RLM
        DEFAULT_LTR_INSTANCE = new BidiFormatter(false);
        DEFAULT_RTL_INSTANCE = new BidiFormatter(true);
    }

    /**
     * Returns the direction of the first strong character outside embeddings, or of the embedding
     * the scan stopped in. The type codes follow java.lang.Character: 0 is L, 1 is R, 2 is AL and
     * 9 is BN. Codes 14 to 17 are LRE, LRO, RLE and RLO, and 18 is PDF.
     */
    public static int getEntryDirection(CharSequence str) {
        DirectionalityEstimator textDirectionHeuristic = new DirectionalityEstimator(str);
        textDirectionHeuristic.charIndex = 0;
        int firstStrong = 0;
        int embeddingLevelDir = 0;
        int embeddingLevel = 0;
        while (true) {
            int index = textDirectionHeuristic.charIndex;
            if (index >= textDirectionHeuristic.length || firstStrong != 0) {
                break;
            }
            CharSequence charSequence = textDirectionHeuristic.text;
            char charAt = charSequence.charAt(index);
            textDirectionHeuristic.lastChar = charAt;
            byte directionality;
            // A high surrogate is read as a full code point, and the index moves past both chars.
            // Chars below 0x700 use the estimator's cached table.
            if (Character.isHighSurrogate(charAt)) {
                int codePointAt = Character.codePointAt(charSequence, textDirectionHeuristic.charIndex);
                textDirectionHeuristic.charIndex += Character.charCount(codePointAt);
                directionality = Character.getDirectionality(codePointAt);
            } else {
                textDirectionHeuristic.charIndex = textDirectionHeuristic.charIndex + 1;
                char c = textDirectionHeuristic.lastChar;
                directionality = c < 0x700 ? DirectionalityEstimator.DIR_TYPE_CACHE[c] : Character.getDirectionality(c);
            }
            // A strong char at level 0 decides the result at once: L gives -1, and R or AL gives
            // 1. For example, "abc" returns -1 on its first char.
            if (directionality == 0) {
                if (embeddingLevel == 0) {
                    return -1;
                }
            } else if (directionality == 1 || directionality == 2) {
                if (embeddingLevel == 0) {
                    return 1;
                }
            } else if (directionality == 9) {
                continue;
            } else {
                // Openers raise the level and remember their direction. PDF lowers the level and
                // clears that direction.
                switch (directionality) {
                    case 14:
                    case 15:
                        embeddingLevel++;
                        embeddingLevelDir = -1;
                        continue;
                    case 16:
                    case 17:
                        embeddingLevel++;
                        embeddingLevelDir = 1;
                        continue;
                    case 18:
                        embeddingLevel--;
                        embeddingLevelDir = 0;
                        continue;
                    default:
                        break;
                }
            }
            // Any other char, or a strong char inside an embedding, records the current level. A
            // nonzero level ends the forward scan.
            firstStrong = embeddingLevel;
        }
        if (firstStrong != 0) {
            if (embeddingLevelDir != 0) {
                return embeddingLevelDir;
            }
            // Without a remembered direction, the method walks back from where the scan stopped.
            // PDF raises the level and each unmatched opener lowers it, until an opener at the
            // recorded level gives its direction.
            while (textDirectionHeuristic.charIndex > 0) {
                switch (textDirectionHeuristic.dirTypeBackward()) {
                    case 14:
                    case 15:
                        if (firstStrong == embeddingLevel) {
                            return -1;
                        }
                        break;
                    case 16:
                    case 17:
                        if (firstStrong == embeddingLevel) {
                            return 1;
                        }
                        break;
                    case 18:
                        embeddingLevel++;
                        continue;
                    default:
                        continue;
                }
                embeddingLevel--;
            }
        }
        return 0;
    }

    /**
     * Scans backward from the end with the same -1, 1, 0 result. For example, take RLE, "xyz",
     * PDF: PDF raises the level to 1, 'z' records level 1, and the RLE at that level returns 1,
     * even though the last letter is left-to-right.
     */
    public static int getExitDirection(CharSequence str) {
        DirectionalityEstimator textDirectionHeuristic = new DirectionalityEstimator(str);
        textDirectionHeuristic.charIndex = textDirectionHeuristic.length;
        int embeddingLevel = 0;
        outer:
        while (true) {
            // The level last recorded for the text being scanned. An opener returns its direction
            // only when its level equals this value.
            int lastNonEmptyEmbeddingLevel = embeddingLevel;
            while (textDirectionHeuristic.charIndex > 0) {
                byte directionality = textDirectionHeuristic.dirTypeBackward();
                if (directionality != 0) {
                    if (directionality != 1 && directionality != 2) {
                        if (directionality != 9) {
                            switch (directionality) {
                                case 14:
                                case 15:
                                    if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
                                        return -1;
                                    }
                                    break;
                                case 16:
                                case 17:
                                    if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
                                        return 1;
                                    }
                                    break;
                                case 18:
                                    embeddingLevel++;
                                    continue;
                                default:
                                    // When nothing is recorded yet, a neutral or an embedded
                                    // strong char restarts the outer loop, which records the
                                    // current level.
                                    if (lastNonEmptyEmbeddingLevel == 0) {
                                        continue outer;
                                    }
                                    continue;
                            }
                            embeddingLevel--;
                        }
                        continue;
                    }
                    if (embeddingLevel != 0) {
                        if (lastNonEmptyEmbeddingLevel == 0) {
                            continue outer;
                        }
                        continue;
                    }
                    return 1;
                }
                if (embeddingLevel == 0) {
                    return -1;
                }
                if (lastNonEmptyEmbeddingLevel == 0) {
                    continue outer;
                }
            }
            return 0;
        }
    }

    /**
     * Adds a mark before the text, an embedding around it if its direction differs from the
     * context, and a mark after it. Null input returns null.
     */
    public final SpannableStringBuilder unicodeWrap(CharSequence str) {
        PermissionRequestCallback defaultTextDirectionHeuristic = DefaultPolicies.primaryDefault;
        SpannableStringBuilder result;

            if (str == null) return null;
            boolean isRtl = defaultTextDirectionHeuristic.isRtl(str, str.length());
            result = new SpannableStringBuilder();

            PermissionRequestCallback entryHeuristic = isRtl ? DefaultPolicies.defaultUidEnabled : DefaultPolicies.defaultNoUid;
            boolean entryRtl = entryHeuristic.isRtl(str, str.length());
            String oppositeTextDir = RLM_MARK;
            // Before the text, an LTR context gets an LRM when the entry heuristic reports RTL or
            // the entry direction is 1. An RTL context gets an RLM when the heuristic reports not
            // RTL or the entry direction is -1. Otherwise nothing is added.
            boolean isAlreadyWrapped = isRtlContext;

            // mark before the text
            result.append(!isAlreadyWrapped && (entryRtl || getEntryDirection(str) == 1) ? LRM_MARK
                    : isAlreadyWrapped && (!entryRtl || getEntryDirection(str) == -1) ? oppositeTextDir : "");

            // The text is enclosed in RLE (0x202B) or LRE (0x202A) and closed with PDF (0x202C).
            if (isRtl != isRtlContext) {
                result.append(isRtl ? (char) 0x202B : (char) 0x202A);
                result.append(str);
                result.append((char) 0x202C);
            } else {
                result.append(str);
            }

            // The exit side repeats the entry test, using getExitDirection.
            PermissionRequestCallback textDirectionHeuristic = isRtl ? DefaultPolicies.defaultUidEnabled : DefaultPolicies.defaultNoUid;
            boolean isRtl2 = textDirectionHeuristic.isRtl(str, str.length());
            String textDir = "";

            // mark after the text
            if (!isAlreadyWrapped && (isRtl2 || getExitDirection(str) == 1)) {
                textDir = LRM_MARK;
            } else if (isAlreadyWrapped && (!isRtl2 || getExitDirection(str) == -1)) {
                textDir = oppositeTextDir;
            }

            result.append(textDir);

        return result;
    }



}
