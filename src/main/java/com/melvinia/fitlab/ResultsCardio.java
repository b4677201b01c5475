package com.melvinia.fitlab;

public class ResultsCardio extends Activity2 {
}
