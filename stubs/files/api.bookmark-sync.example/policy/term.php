Terms of use of the pass account (stand-in)

1. The account keeps your bookmarks so that your devices can share them.
2. The stand-in service keeps accounts and bookmarks only while it runs.
3. Choose a password of your own and keep it secret.
