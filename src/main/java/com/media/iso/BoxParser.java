package com.media.iso;

import com.media.iso.boxes.Box;
import com.media.iso.boxes.BoxHeader;
import com.data.io.DataSource;

import java.io.IOException;

/**
 * This is a single-method interface, so a lambda or method reference can act as a parser.
 */
public interface BoxParser {
    /**
     * Parses a <code>Box</code> described by <code>boxHeader</code> from an incoming <code>DataSource</code>.
     *
     * @param dataSource   bytes to be transformed into a box.
     * @param boxHeader    header of the box to be parsed.
     * @return the parsed <code>Box</code>.
     * @throws IOException in case of a IO error during parsing.
     */
	Box parse(DataSource dataSource, BoxHeader boxHeader) throws IOException;
}
