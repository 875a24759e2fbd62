// Stand-in for Boxing's IBoxingMediaLoader: the type of the media loader set up at start.
package com.bilibili.boxing.loader;

public interface IBoxingMediaLoader {
}
