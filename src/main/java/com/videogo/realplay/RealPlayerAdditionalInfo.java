package com.videogo.realplay;

public class RealPlayerAdditionalInfo {
}
