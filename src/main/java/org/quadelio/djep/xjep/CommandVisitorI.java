package org.quadelio.djep.xjep;

import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;

/**
 * A function command that rewrites its node when XJep.preprocess meets it.
 */
public interface CommandVisitorI {
    /**
     * Gives the tree that replaces node.
     * children are the node's children, already preprocessed.
     */
    Node process(Node node, Node[] children, XJep xjep) throws ParseException;
}
