package com.oblatix.changeskin.attr;

public class SkinAttr {
}
