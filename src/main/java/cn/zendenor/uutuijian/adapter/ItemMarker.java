package cn.zendenor.uutuijian.adapter;

/**
 * marker item interface
 */

public interface ItemMarker {
}
