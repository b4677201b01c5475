package com.melvinia.fitlab;

public class ResultsStatus extends Activity2 {
}
