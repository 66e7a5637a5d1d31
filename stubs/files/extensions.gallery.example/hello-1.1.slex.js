// ==UserScript==
// @name        Hello
// @author      Stand-in gallery
// @description Shows a greeting in the page title.
// @version     1.1
// @gallery-id  hello
// @include     https://www.example.org/*
// ==/UserScript==
document.title = 'Hello again ' + document.title;
