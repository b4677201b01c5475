package com.melvinia.fitlab;

public class ResultsEffort extends Activity2 {
}
