// Stand-in for Boxing's IBoxingCrop: the type of the crop engine set up at start.
package com.bilibili.boxing.loader;

public interface IBoxingCrop {
}
