package com.videogo.alarm;

public class AnalysisData {
}
