package com.oblatix.changeskin;

public class SkinManager {
}
