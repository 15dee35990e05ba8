package com.obtedor.hyperweonline;

import androidx.appcompat.app.AppCompatActivity;

/** Declared so that it opens; its screen is not part of this code. */
public class Login extends AppCompatActivity {
}
