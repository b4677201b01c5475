package com.melvinia.fitlab;

public class TesientesActivity extends Activity2 {
}
