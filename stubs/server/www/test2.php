TEST page of the stand-in web server
