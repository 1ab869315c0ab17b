package com.oblatix.changeskin.update;

public class SkinUpdateTask {
}
