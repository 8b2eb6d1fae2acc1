/*
 * Turns CSS text into Qualifier objects keyed by selector identifier. parseScanner reads the whole
 * input as one string and finds each selector-and-braces block with a regular expression;
 * parseBlock builds one CSSStyleBlock from the declarations and attaches it to every selector in
 * the comma list. parseAttribute asks CSSAttributeFactory for each declaration's attribute and
 * drops unknown names.
 */
package com.valrabex.cssengine;

import com.valrabex.cssengine.style.CSSQualifierIdentifier;
import com.valrabex.cssengine.style.CSSQualifierParams;
import com.valrabex.cssengine.style.Qualifier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CSSParser {

    private static final String blankStr = "";

    /**
     * Characters allowed in a selector list: word characters, comma, dot, #, hyphen, =, double
     * quote, colon, vertical tab, space, parentheses, square brackets and line breaks; tab, >, *
     * and / are not among them.
     */
    private static final String labelMatch = "[\\w,.#\\-\\=\"\\:\\x0b\\x20\\(\\)\\[\\]\\r\\n]+";

    private static final String scannerDelimiter = "\\A";

    /**
     * Group 1 is the selector list and group 2 the body up to the first closing brace, so braces
     * cannot nest. At least one whitespace character must precede the opening brace: "a {"
     * matches, "a{" does not.
     */
    private static final String blockPatternStr = "\\s*("+labelMatch+")\\s+\\{([^\\}]*?)\\}";

    private static final String qualifierSplitPattern = "\\s*,\\s*";
    private static final String attributeLineSplitPattern = "\\s*\\;\\s*";

    /**
     * Only comments that close on the same line are removed, because . does not match line breaks
     * without DOTALL.
     */
    private static final String attributeLineReplacePatternStr = "/\\*.*?\\*/";
    private static final String attributePartsSplitPattern = "\\s*\\:\\s*";
    private static final String spaceCharsReplacePatternStr = "\\s";

    private static final Pattern spaceCharsReplacePattern = Pattern.compile(spaceCharsReplacePatternStr);

    private static final Pattern attributeLineReplacePattern = Pattern.compile(attributeLineReplacePatternStr);

    public static Collection<Qualifier> parseFile(File cssFile) throws IOException {

        Scanner sc = new Scanner(cssFile);
        try {
            return parseScanner(sc);
        } finally {
            sc.close();
        }
    }

    public static Collection<Qualifier> parseText(String cssText) {

        Scanner sc = new Scanner(cssText);
        return parseScanner(sc);
    }

    /**
     * Neither this nor parseText closes its Scanner, so the stream stays open for the caller to
     * close.
     */
    public static Collection<Qualifier> parseStream(InputStream cssStream) {

        Scanner sc = new Scanner(cssStream);
        return parseScanner(sc);
    }

    protected static Collection<Qualifier> parseScanner(Scanner sc) {

        if(sc == null) {
            return Collections.emptyList();
        }

        // read the whole input as a single token
        sc.useDelimiter(scannerDelimiter);

        // Empty input yields no token, giving an empty list.
        if(!sc.hasNext()) {
            return Collections.emptyList();
        }

        final String text = sc.next();

        Pattern blockPattern = Pattern.compile(blockPatternStr);

        Matcher blockMatcher = blockPattern.matcher(text);

        HashMap<CSSQualifierIdentifier, Qualifier> qualifiers = new HashMap<CSSQualifierIdentifier, Qualifier>();

        while(blockMatcher.find()) {
            String selectorStr = blockMatcher.group(1);
            String styleStr = blockMatcher.group(2);

            String[] qualifierStrings = selectorStr.split(qualifierSplitPattern);

            Matcher replaceInlineCommentsMatcher = attributeLineReplacePattern.matcher(styleStr);

            String styleLinesStr = replaceInlineCommentsMatcher.replaceAll(blankStr);

            String[] attributeLines = styleLinesStr.split(attributeLineSplitPattern);
            parseBlock(qualifiers, qualifierStrings, attributeLines);
        }

        // Blocks with the same selector merge into one Qualifier within a single parse, because
        // the map is keyed by identifier.
        return qualifiers.values();
    }

    private static void parseBlock(HashMap<CSSQualifierIdentifier, Qualifier> qualifiers, String[] qualifierStrings, String[] attributeLines) {

        CSSStyleBlock newBlock = new CSSStyleBlock();

        for(String attributeLine : attributeLines) {
            parseAttribute(attributeLine, newBlock);
        }

        for(String qualifierStr : qualifierStrings) {

            Matcher spaceCharsReplacementMatcher = spaceCharsReplacePattern.matcher(qualifierStr);
            // All whitespace is removed, not just at the ends, so "div .a" becomes "div.a" before
            // it is parsed.
            qualifierStr = spaceCharsReplacementMatcher.replaceAll(blankStr);

            CSSQualifierParams params = CSSQualifierParams.parse(qualifierStr);

            Qualifier q = qualifiers.get(params.identifier);

            if(q == null) {
                q = new Qualifier(qualifierStr);
                qualifiers.put(params.identifier, q);
            }

            // The same newBlock instance is passed for every selector in the list.
            q.addAttributes(params.state, newBlock);

        }

    }

    private static void parseAttribute(String attributeLine, CSSStyleBlock block) {

        // Splitting on every colon keeps only the text between the first and second colon as the
        // value: for "a: b: c" it is "b". A line with no colon gets an empty value, and an empty
        // line gives an empty name that the factory rejects.
        String[] parts = attributeLine.split(attributePartsSplitPattern);
        Matcher m = spaceCharsReplacePattern.matcher(parts[0]);
        final String attributeName = m.replaceAll(blankStr);
        String attributeParams = parts.length > 1 ? parts[1] : blankStr;

        ICSSAttribute attribute = CSSAttributeFactory.createAttribute(attributeName);

        if(attribute != null) {
            attribute.setupValue(attributeParams);
            block.addAttribute(attribute);
        }

    }

}
