// ==UserScript==
// @name        Hello
// @author      Stand-in gallery
// @description Shows a greeting in the page title.
// @version     1.0
// @gallery-id  hello
// @include     https://www.example.org/*
// ==/UserScript==
document.title = 'Hello ' + document.title;
