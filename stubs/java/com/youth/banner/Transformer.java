// Stand-in for the Banner library's Transformer: the page-turn animations its callers name; the stand-in Banner turns pages without them.
package com.youth.banner;

public enum Transformer {
    Accordion, Tablet
}
